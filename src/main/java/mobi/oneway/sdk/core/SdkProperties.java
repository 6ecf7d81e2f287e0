package mobi.oneway.sdk.core;

import java.io.File;

/**
 * Where the SDK's web page lies; a set webViewPath wins over the default.
 */
public class SdkProperties {
    public static String webViewPath;

    /**
     * The page's file in the app's files folder.
     */
    public static String getDefaultWebViewPath() {
        // Throws a NullPointerException if ClientProperties has no application context yet.
        return new File(ClientProperties.getApplicationContext().getFilesDir(), "webview/index.html").getAbsolutePath();
    }
}
