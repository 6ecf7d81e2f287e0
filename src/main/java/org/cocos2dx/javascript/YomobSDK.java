/*
 * Singleton bridge that initializes the ad SDK, forwards Activity lifecycle and permission events
 * to it, and turns some of its callbacks into results for the script layer. initSDK must run
 * first, as it stores the Activity and the sceneId that showAd uses. showAd and four listener
 * overloads report through adShowCallback, which builds a JSON of status, action and reward flag
 * and delivers it on the GL thread via MySdkAdp.nativeOnCommonResult; the other callbacks only
 * log.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.soulgame.sgsdk.tgsdklib.TGSDK;
import com.soulgame.sgsdk.tgsdklib.TGSDKServiceResultCallBack;
import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * TGSDK
 * 聚合广告混合渠道
 */
public class YomobSDK implements TGSDKServiceResultCallBack, ITGADListener, ITGPreloadListener {
    private String tag = "YomobSDK";

    private Activity activity;

    /**
     * Lazily created by getInstance, which is synchronized so concurrent first calls still create
     * a single instance.
     */
    private static YomobSDK instance;

    private YomobSDK() {
    }

    public synchronized static YomobSDK getInstance() {
        if (instance == null) {
            instance = new YomobSDK();
        }
        return instance;
    }

    private void log(String str) {
        Log.i(tag, str);
    }

    /**
     * Read from the "yomob" object in initSDK; both stay null if that object is missing.
     */
    private String appId;
    private String sceneId;

    public void initSDK(final Activity activity, JSONObject param) {
        this.activity = activity;
        // activity is stored and debug mode set even when the yomob config is absent; the early
        // return then skips initialization.
        TGSDK.setDebugModel(false);
        JSONObject yomobParam = param.optJSONObject("yomob");
        if (yomobParam == null) {
            return;
        }
        // optString gives "" for a missing key, so a partial config still goes on to initialize.
        appId = yomobParam.optString("appId");
        sceneId = yomobParam.optString("sceneId");

        // initialize reports to onSuccess/onFailure, preloadAd to the preload callbacks, and
        // setADListener routes ad events to this object.
        TGSDK.initialize(activity, appId, this);
        TGSDK.preloadAd(activity, this);
        TGSDK.setADListener(this);
    }

    /**
     * param is not read; the scene comes from initSDK. When no ad is ready the game gets status 3
     * at once instead of waiting for a listener event.
     */
    public void showAd(JSONObject param) {
        if (TGSDK.couldShowAd(sceneId)) {
            TGSDK.showAd(activity, sceneId);
        } else {
            log("could not ShowAd");
            adShowCallback(3);
        }
    }

    public void onPause(final Activity activity) {
        TGSDK.onPause(activity);
    }

    public void onResume(final Activity activity) {
        TGSDK.onResume(activity);
    }

    public void onStart(final Activity activity) {
        TGSDK.onStart(activity);
    }

    public void onStop(final Activity activity) {
        TGSDK.onStop(activity);
    }

    public void onDestroy(final Activity activity) {
        TGSDK.onDestroy(activity);
    }

    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        TGSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        TGSDK.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    // 全局初始化回调
    @Override
    public void onSuccess(Object result, Map<String, String> paramMap) {
        log("TGSDK init onSuccess");
    }

    @Override
    public void onFailure(Object result, String msg) {
        log("TGSDK init onFailure");
    }

    // 广告预加载回调
    @Override
    public void onPreloadSuccess(String msg) {
        log("TGSDK ad onPreloadSuccess:" + msg);
    }

    @Override
    public void onPreloadFailed(String msg, String other) {
        log("TGSDK ad onPreloadFailed:" + msg + " " + other);
    }

    // 广告监听事件回调
    @Override
    public void onInterstitialLoaded(String msg) {
        log("TGSDK ad onInterstitialLoaded:" + msg);
    }

    @Override
    public void onAwardVideoLoaded(String msg) {
        log("TGSDK ad onAwardVideoLoaded:" + msg);
    }

    @Override
    public void onShowSuccess(String msg) {
        log("TGSDK ad onShowSuccess:" + msg);
    }

    @Override
    public void onShowFailed(String msg0, String msg1) {
        log("TGSDK ad onShowFailed:" + msg0 + " " + msg1);
    }

    @Override
    public void onShowFailed(String msg0, String adType, String msg1) {
        // Only this three-argument overload forwards a failure to the game as status 3; the
        // two-argument one just logs.
        log("TGSDK ad onShowFailed:" + msg0 + " " + adType + " " + msg1);
        adShowCallback(3);
    }

    @Override
    public void onShowSuccess(String adId, String adType) {
        log("TGSDK ad onShowSuccess:" + adId + " " + adType);
        // Status 2 marks a successful show; the one-argument overload only logs.
        adShowCallback(2);
    }

    @Override
    public void onVideoADLoaded(String msg) {
        log("TGSDK ad onVideoADLoaded:" + msg);
    }

    @Override
    public void onADClick(String msg) {
        log("TGSDK ad onADClick:" + msg);
    }


    @Override
    public void onADClick(String msg, String other) {
        log("TGSDK ad onADClick:" + msg + " " + other);
        // Status 4 reports a click; the one-argument overload only logs.
        adShowCallback(4);
    }

    @Override
    public void onADClose(String msg) {
        log("TGSDK ad onADClose:" + msg);
    }

    @Override
    public void onADClose(String msg, String other, boolean isReward) {
        log("TGSDK ad onADClose:" + msg + " " + other + " " + isReward);
        // Status 1 reports a close and carries isReward through to the award field.
        adShowCallback(1, isReward);
    }

    @Override
    public void onADComplete(String msg) {
        log("TGSDK ad onADComplete:" + msg);
    }

    @Override
    public void onCPADLoaded(String msg) {
        log("TGSDK ad onCPADLoaded:" + msg);
    }

    @Override
    public void onInterstitialVideoLoaded(String msg) {
        log("TGSDK ad onInterstitialVideoLoaded:" + msg);
    }

    /**
     * Callers without a reward flag report award as false.
     */
    public void adShowCallback(final int status) {
        adShowCallback(status, false);
    }

    public void adShowCallback(final int status, final boolean isReward) {
        // Posted to the GL thread so the native callback runs there; a rewarded close sends
        // {"st":1,"ac":SDKAction.AD_SHOW,"award":true}.
        SysUtil.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject();
                    json.put("st", status);
                    json.put("ac", SDKAction.AD_SHOW);
                    json.put("award", isReward);
                    MySdkAdp.nativeOnCommonResult(
                            "ChannelSDK", "commonPlatformCallback", json.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
