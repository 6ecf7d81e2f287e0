/*
 * Logs each console message of the page it was built for, together with that page's current URL.
 */
package mobi.oneway.sdk.common.webview;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import mobi.oneway.sdk.common.util.TrackCallback;

/**
 * Passes the SDK page's console messages to the SDK's log.
 */
public class OWebChromeClient extends WebChromeClient {
    private final OWebView webView;

    public OWebChromeClient(OWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        TrackCallback.debug(webView.getUrl(), message.message());
        // True marks the message as handled, so WebView's default console output is skipped.
        return true;
    }
}
