// Stand-in for TGSDK (an ad service, not rebuilt here): initialize answers onSuccess, or onFailure
// for an empty app id; preloadAd answers onPreloadSuccess; an ad can be shown for a non-empty
// scene once initialized, and showAd answers onShowSuccess then onADClose with a reward on the
// main looper. The lifecycle calls only log.
package com.soulgame.sgsdk.tgsdklib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.soulgame.sgsdk.tgsdklib.ad.ITGADListener;
import com.soulgame.sgsdk.tgsdklib.ad.ITGPreloadListener;

import java.util.HashMap;

public class TGSDK {
    private static final String TAG = "TGSDK";
    private static final String AD_TYPE = "award";
    private static boolean initialized;
    private static ITGADListener adListener;

    public static void setDebugModel(boolean debug) {
        Log.d(TAG, "setDebugModel " + debug);
    }

    public static void initialize(Activity activity, String appId, TGSDKServiceResultCallBack callBack) {
        if (appId == null || appId.isEmpty()) {
            initialized = false;
            callBack.onFailure(null, "empty app id");
            return;
        }
        initialized = true;
        HashMap<String, String> result = new HashMap<String, String>();
        result.put("appId", appId);
        callBack.onSuccess(null, result);
    }

    /**
     * Here preloadAd reports success at once without loading anything, whereas TGSDK loads ads
     * over the network and can report onPreloadFailed.
     */
    public static void preloadAd(Activity activity, ITGPreloadListener listener) {
        listener.onPreloadSuccess(AD_TYPE);
    }

    public static void setADListener(ITGADListener listener) {
        adListener = listener;
    }

    /**
     * Unlike TGSDK, this check ignores whether an ad was loaded for the scene.
     */
    public static boolean couldShowAd(String scene) {
        return initialized && scene != null && !scene.isEmpty();
    }

    /**
     * Every show here succeeds with a reward, and onShowFailed is never called.
     */
    public static void showAd(Activity activity, final String scene) {
        final ITGADListener listener = adListener;
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onShowSuccess(scene, AD_TYPE);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADClose(scene, AD_TYPE, true);
            }
        });
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult " + requestCode);
    }
}
