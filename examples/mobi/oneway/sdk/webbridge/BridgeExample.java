/*
 * Exercises WebViewApp's JavaScript bridge in one pass under Robolectric. init loads the page into
 * an OWebView, then dispatchEvent and sendInvocation push script towards the page. handleCallback
 * on the webviewbridge interface plays the page's reply to the invocation whose Method is onShown.
 * Before reading the shadow's last evaluated script, each step idles the main looper so queued
 * work runs first.
 */
package mobi.oneway.sdk.webbridge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import mobi.oneway.sdk.common.bridge.CallbackStatus;
import mobi.oneway.sdk.common.bridge.JavascriptBridge;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.core.ClientProperties;
import mobi.oneway.sdk.core.SdkConfiguration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The web bridge on Robolectric: loads the page, talks to it both ways, and tears it down. The
 * page itself does not run here, so this example gives the page's answer through webviewbridge.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeExample {
    /**
     * Passed to dispatchEvent as the category and the action of the event.
     */
    enum Category { ADS }

    enum Action { READY }

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(BridgeExample.class).wasSuccessful() ? 0 : 1);
    }

    /**
     * Must stay public with exactly these parameter types, since getMethod below finds only public
     * methods with a matching signature.
     */
    public void onShown(CallbackStatus status, String placement) {
        System.out.println("native callback ran: " + status + " " + placement);
    }

    /**
     * Only the last script evaluated during the idle is returned; any earlier one from the same
     * idle is not shown.
     */
    private static String page(OWebView webView) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void run() throws Exception {
        // The application context and app id are set before init, which reads them.
        ClientProperties.setApplicationContext(RuntimeEnvironment.getApplication());
        ClientProperties.setAppId("fgame");
        WebViewApp.init(new SdkConfiguration("example", "1.0"));
        shadowOf(Looper.getMainLooper()).idle();
        OWebView webView = WebViewApp.getInstance().getWebView();
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());

        WebViewApp.dispatchEvent(Category.ADS, Action.READY, "placement-1");
        System.out.println("page <- " + page(webView));

        WebViewApp.getInstance().sendInvocation("Ads", "show", this,
                getClass().getMethod("onShown", CallbackStatus.class, String.class), "placement-1");
        String script = page(webView);
        System.out.println("page <- " + script);

        // Takes the quoted token that follows "show", in the invocation script as the callback id;
        // when the pattern does not match, replaceAll returns the whole script unchanged.
        String callbackId = script.replaceAll(".*\"show\",\"([^\"]+)\".*", "$1");
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("webviewbridge");
        System.out.println("page -> webviewbridge.handleCallback(" + callbackId + ", OK, [\"placement-1\"])");
        // The page's answer is given as status OK and a JSON array of arguments carrying the
        // placement back.
        bridge.handleCallback(callbackId, "OK", "[\"placement-1\"]");

        WebViewApp.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Prints whether WebViewApp.destroy led to destroy on the WebView after the looper ran.
        System.out.println("destroyed: " + shadowOf(webView).wasDestroyCalled());
    }
}
