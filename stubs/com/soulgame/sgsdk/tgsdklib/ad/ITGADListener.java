// Stand-in for TGSDK's ad show listener (an ad service, not rebuilt here).
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGADListener {
    void onShowSuccess(String msg);

    void onShowSuccess(String adId, String adType);

    void onShowFailed(String msg0, String msg1);

    void onShowFailed(String msg0, String adType, String msg1);

    void onADClick(String msg);

    void onADClick(String msg, String other);

    void onADClose(String msg);

    void onADClose(String msg, String other, boolean isReward);

    void onADComplete(String msg);
}
