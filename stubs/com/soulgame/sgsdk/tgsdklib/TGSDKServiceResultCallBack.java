// Stand-in for TGSDK's initialization callback (an ad service, not rebuilt here).
package com.soulgame.sgsdk.tgsdklib;

import java.util.Map;

public interface TGSDKServiceResultCallBack {
    void onSuccess(Object result, Map<String, String> paramMap);

    void onFailure(Object result, String msg);
}
