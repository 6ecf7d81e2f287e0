/*
 * Receives calls from the game's script layer and routes them to the native SDK wrappers.
 * callCommonPlatform parses a JSON string, reads its integer "ac", and on the main thread hands
 * the whole object to the YomobSDK, ShareSDKUtil or LogSDK method that matches the SDKAction code.
 * Results go back the other way, on the GL thread, through MySdkAdp.nativeOnCommonResult.
 */
package org.cocos2dx.javascript;

import org.json.JSONObject;

public class ChannelSDK {


    public ChannelSDK() {
    }

    //only for test
    public static void testCallback() {
        // Posts to the GL thread, the same thread shareCallback uses to report back, and sends a
        // fixed status 1 result to ChannelSDK.authCallback.
        SysUtil.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("st", 1);
                    result.put("content", "haha");
                    MySdkAdp.nativeOnCommonResult("ChannelSDK","authCallback", result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * SDK 所有交互调用方法
     * @param param 参数
     */
    public static void callCommonPlatform(final String param) {
        SDKTools.sdkLog("callCommonPlatform:"+param);
        // Parsing and dispatch happen on the main thread. Malformed JSON, or an exception thrown
        // by the target, is only printed, so the caller receives no result.
        SysUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject arg = new JSONObject(param);
                    // optInt gives 0 when "ac" is missing or not a number, and 0 matches no case,
                    // so such a call does nothing. For example, {"ac":301,"plat":"qq"} goes to
                    // ShareSDKUtil.share.
                    int ac = arg.optInt("ac");
                    switch (ac){
                        case SDKAction.SDK_INIT: {
                            // Only the init action passes the current activity along with the
                            // arguments.
                            YomobSDK.getInstance().initSDK(SysUtil.getActivity(), arg);
                        }break;
                        case SDKAction.AD_SHOW:{
                            YomobSDK.getInstance().showAd(arg);
                        }break;
                        case SDKAction.LOGIN:{
                            ShareSDKUtil.getInstance().login(arg);
                        }break;
                        case SDKAction.LOGOUT:{
                            ShareSDKUtil.getInstance().logout(arg);
                        }break;
                        case SDKAction.SHARE:{
                            ShareSDKUtil.getInstance().share(arg);
                        }break;
                        case SDKAction.LOGSDK_LOGIN_START:{
                            LogSDK.getInstance().loginStart(arg);
                        }break;
                        case SDKAction.LOGSDK_LOGIN_SUCCESS:{
                            LogSDK.getInstance().loginSuccess(arg);
                        }break;
                        case SDKAction.LOGSDK_LOGIN_FAIL:{
                            LogSDK.getInstance().loginFail(arg);
                        }break;
                        case SDKAction.LOGSDK_LOGOUT:{
                            LogSDK.getInstance().logout(arg);
                        }break;
                        case SDKAction.LOGSDK_CUSTOM_EVENT:{
                            LogSDK.getInstance().customEvent(arg);
                        }break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 登录相关调用方法
     */
    public static void startAuth(String arg) {
        SDKTools.sdkLog("startAuth");
        try {
            JSONObject data = new JSONObject(arg);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付相关调用方法
     */
    public static void startPay(String pay) {
        SDKTools.sdkLog("startPay"+pay);

    }

}
