// Stand-in for TGSDK's preload listener (an ad service, not rebuilt here).
package com.soulgame.sgsdk.tgsdklib.ad;

public interface ITGPreloadListener {
    void onPreloadSuccess(String msg);

    void onPreloadFailed(String msg, String other);

    void onInterstitialLoaded(String msg);

    void onAwardVideoLoaded(String msg);

    void onVideoADLoaded(String msg);

    void onCPADLoaded(String msg);

    void onInterstitialVideoLoaded(String msg);
}
