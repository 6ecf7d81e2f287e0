/*
 * Reports whether the device has a connected active network. It does this through one instance per
 * process, built on the first getInstance call.
 */
package com.tormevex.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
    /**
     * Set from getApplicationContext(), so the long-lived instance does not keep the caller's
     * Activity in memory.
     */
    private Context appContext;
    private static NetworkMonitor instance;
    private ConnectivityManager connectivityManager;

    private NetworkMonitor(Context ctx) {
        appContext = ctx.getApplicationContext();
        connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static NetworkMonitor getInstance(Context ctx) {
        if (instance == null) {
            instance = new NetworkMonitor(ctx);
        }
        return instance;
    }

    /**
     * Returns false when the ConnectivityManager is missing, when no network is active, or when
     * the active network is not yet connected.
     */
    public boolean isNetworkConnected() {
        NetworkInfo acNetInfo;
        if (connectivityManager != null) {
            acNetInfo = connectivityManager.getActiveNetworkInfo();
            if(acNetInfo != null) {
                if (acNetInfo.isConnected()) {
                    return true;
                }else {
                    return false;
                }
            }
        }
        return false;
    }
}
