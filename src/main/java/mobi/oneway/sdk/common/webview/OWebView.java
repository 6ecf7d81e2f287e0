package mobi.oneway.sdk.common.webview;

import android.content.Context;
import android.webkit.WebView;

import mobi.oneway.sdk.common.util.ThreadUtil;

/**
 * The WebView that holds the SDK's page, with JavaScript on.
 */
public class OWebView extends WebView {

    public OWebView(Context context) {
        super(context);
        // The page's scripts and evaluateJavascript both need JavaScript on.
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * Runs the script in the page on the UI thread.
     */
    public void invokeJavascript(final String script) {
        // evaluateJavascript must run on the UI thread. The script is posted even when already on
        // it, so it runs after this call returns.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }
}
