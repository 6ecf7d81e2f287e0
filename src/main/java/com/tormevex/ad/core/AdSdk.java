package com.tormevex.ad.core;

import android.content.Context;
import android.provider.Settings;

import com.tormevex.ad.view.AppInfo;
import com.tormevex.ads.util.PrefsHelper;

/**
 * Fills what the ad requests read: the app's id and files folder and the device's id.
 */
public class AdSdk {
    private static AdSdk instance;
    /**
     * When the last interstitial and full-screen requests went out, shared by every instance.
     */
    public static long interstitialRequestTime;
    public static long fullScreenRequestTime;

    /**
     * Synchronized so two threads calling it at once still get one instance.
     */
    public synchronized static AdSdk getInstance() {
        if (instance == null) {
            instance = new AdSdk();
        }
        return instance;
    }

    /**
     * The device id is the ANDROID_ID where PrefsHelper.isValidDeviceSn accepts it; otherwise it
     * stays unset and the requests report a parameter error.
     */
    public void init(Context context, String magicKey) {
        // The package name serves as the app id.
        AppInfo.appId = context.getPackageName();
        AppInfo.dataRoot = context.getFilesDir().getAbsolutePath();
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (PrefsHelper.isValidDeviceSn(androidId)) {
            DeviceInfo.deviceId = androidId;
            PrefsHelper.getInstance(context).setDeviceSn(androidId);
        }
    }
}
