package mobi.oneway.sdk.common.webview;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobi.oneway.sdk.common.util.TrackCallback;
import mobi.oneway.sdk.webbridge.WebViewApp;

/**
 * Logs when the SDK's page has loaded, with the time since WebViewApp started loading it.
 */
public class OWebViewClient extends WebViewClient {
    private final OWebView webView;

    public OWebViewClient(OWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only the page of this client's own view is timed.
        if (view == webView) {
            // Nanoseconds divided by 1,000,000 give milliseconds, so 250,000,000 ns logs as 250
            // ms. loadStartTime must come from System.nanoTime as well.
            TrackCallback.debug("page loaded", url, (System.nanoTime() - WebViewApp.loadStartTime) / 1000000 + " ms");
        }
    }
}
