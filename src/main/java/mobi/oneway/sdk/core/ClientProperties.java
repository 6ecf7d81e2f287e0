package mobi.oneway.sdk.core;

import android.content.Context;

/**
 * What the app gives the SDK: its application context and app id.
 */
public class ClientProperties {
    /**
     * Both are null until set. getDefaultWebViewPath needs the context to be set first.
     */
    private static Context applicationContext;
    private static String appId;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
