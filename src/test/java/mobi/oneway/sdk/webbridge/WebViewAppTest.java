/*
 * Drives the SDK's web view host under Robolectric: init builds an OWebView, loads a local page
 * with query parameters and binds a JavascriptBridge as "webviewbridge". Native-to-page traffic is
 * checked by reading the last script evaluated on the shadow web view. The main looper is drained
 * first, because loads and evaluations are queued there. Page-to-native traffic is driven by
 * calling the bridge's handleInvocation and handleCallback directly. Static state and the
 * WebViewApp singleton are reset before each test and destroyed after it.
 */
package mobi.oneway.sdk.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mobi.oneway.sdk.common.bridge.ApiRegistry;
import mobi.oneway.sdk.common.bridge.CallbackStatus;
import mobi.oneway.sdk.common.bridge.JavascriptBridge;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.core.ClientProperties;
import mobi.oneway.sdk.core.SdkConfiguration;
import mobi.oneway.sdk.core.SdkProperties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebViewAppTest {
    /**
     * Their names, not their ordinals, reach the page as the first two strings of a dispatched
     * event.
     */
    enum Category { ADS }

    enum Action { READY }

    /** An API the page calls, and a host the page answers. */
    public static class Api {
        /**
         * Called by reflection when the page invokes it with JSON arguments; for example, ["hi",2]
         * gives "hi2".
         */
        public static String echo(String text, Integer times) {
            return text + times;
        }
    }

    /**
     * Static, so entries outlive a single call and must be cleared in setUp.
     */
    static final List<Object> answers = new ArrayList<Object>();

    /**
     * Callback target handed to sendInvocation as a reflected Method; it records the status and
     * first value, for example "OK shown".
     */
    public void onAnswer(CallbackStatus status, String value) {
        answers.add(status + " " + value);
    }

    @Before
    public void setUp() {
        ClientProperties.setApplicationContext(RuntimeEnvironment.getApplication());
        // The space appears URL-encoded as a plus in the loaded page URL.
        ClientProperties.setAppId("app 1");
        // Null makes init load the default page under the files directory.
        SdkProperties.webViewPath = null;
        answers.clear();
    }

    @After
    public void tearDown() {
        // Destroying and then draining the looper keeps one test's singleton and queued scripts
        // from reaching the next test.
        WebViewApp.destroy();
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, where init, page loads and script evaluation
        // are posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static OWebView start() throws Exception {
        WebViewApp.init(new SdkConfiguration("game&co", "2.1"));
        idle();
        return WebViewApp.getInstance().getWebView();
    }

    private static String lastScript(OWebView webView) {
        idle();
        // Null when no script has been evaluated on this web view.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void initLoadsThePageWithTheBridgeBound() throws Exception {
        OWebView webView = start();
        String page = RuntimeEnvironment.getApplication().getFilesDir() + "/webview/index.html";
        // Origin and version come from the SdkConfiguration, with "&" escaped to %26.
        assertEquals("file://" + page + "?platform=android&origin=game%26co&version=2.1&appId=app+1",
                shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("webviewbridge") instanceof JavascriptBridge);

        WebViewApp.destroy();
        // A set page path replaces the default file but keeps the same query string.
        SdkProperties.webViewPath = "/sdcard/page.html";
        assertTrue(shadowOf(start()).getLastLoadedUrl().startsWith("file:///sdcard/page.html?platform=android&"));
    }

    @Test
    public void dispatchEventReachesHandleEvent() throws Exception {
        OWebView webView = start();
        WebViewApp.dispatchEvent(Category.ADS, Action.READY, "placement", 3);
        // Extra arguments follow category and action in one JSON array, and the number stays
        // unquoted.
        assertEquals("window.nativebridge.handleEvent([\"ADS\",\"READY\",\"placement\",3]);", lastScript(webView));
    }

    @Test
    public void invocationIsAnsweredThroughTheBridge() throws Exception {
        OWebView webView = start();
        WebViewApp app = WebViewApp.getInstance();
        assertTrue(app.sendInvocation("Ads", "show", this, getClass().getMethod("onAnswer", CallbackStatus.class, String.class), "p1"));
        String script = lastScript(webView);
        // The callback id is a generated decimal string, so it is matched with \d+ and extracted
        // for the reply.
        assertTrue(script, script.matches("window\\.nativebridge\\.handleInvocation\\(\\[\"Ads\",\"show\",\"\\d+\",\"p1\"\\]\\);"));
        String callbackId = script.replaceAll(".*\"show\",\"(\\d+)\".*", "$1");

        JavascriptBridge bridge = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("webviewbridge");
        // The second reply with the same id never reaches onAnswer, so a callback fires once. The
        // JSON array ["shown"] arrives as the single string argument.
        bridge.handleCallback(callbackId, "OK", "[\"shown\"]");
        bridge.handleCallback(callbackId, "OK", "[\"again\"]");
        assertEquals("[OK shown]", answers.toString());

        app.sendStaticInvocation("Ads", "load", null);
        // Without a callback, null takes the place where sendInvocation put the callback id.
        assertTrue(lastScript(webView).endsWith("handleInvocation([\"Ads\",\"load\",null]);"));
    }

    @Test
    public void pageInvocationIsAnsweredWithHandleCallback() throws Exception {
        OWebView webView = start();
        JavascriptBridge bridge = (JavascriptBridge) shadowOf(webView).getJavascriptInterface("webviewbridge");
        // Only classes registered here can be invoked from the page.
        ApiRegistry.register(new Class[]{Api.class});
        bridge.handleInvocation(Api.class.getName(), "echo", "[\"hi\",2]", "c7");
        // Replies go back as a batch: an array of [id, status, [result]] entries.
        assertEquals("window.nativebridge.handleCallback([[\"c7\",\"OK\",[\"hi2\"]]]);", lastScript(webView));

        // An unknown class and an unknown method each still answer their callback id, with status
        // ERROR.
        bridge.handleInvocation("mobi.oneway.sdk.port.Absent", "echo", "[]", "c8");
        assertTrue(lastScript(webView).startsWith("window.nativebridge.handleCallback([[\"c8\",\"ERROR\","));
        bridge.handleInvocation(Api.class.getName(), "missing", "[]", "c9");
        assertTrue(lastScript(webView).startsWith("window.nativebridge.handleCallback([[\"c9\",\"ERROR\","));
    }

    @Test
    public void eventsBeforeInitOrAfterDestroyAreDropped() throws Exception {
        WebViewApp.dispatchEvent(Category.ADS, Action.READY);
        // Before init there is no instance, so the event only produces this message under the
        // OnewaySdk tag.
        assertEquals("WebViewApp is null, is sdk inited?", ShadowLog.getLogsForTag("OnewaySdk").get(0).msg);

        OWebView webView = start();
        WebViewApp.destroy();
        idle();
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(WebViewApp.getInstance());
        WebViewApp.dispatchEvent(Category.ADS, Action.READY);
        // Nothing reaches the destroyed view, so no script was ever evaluated on it.
        assertNull(lastScript(webView));
    }

    @Test
    public void failureWhileLoadingReachesNotifyError() throws Exception {
        // Without a context, loading fails. Init still creates the instance but it has no web
        // view, and the failure is logged at error level.
        ClientProperties.setApplicationContext(null);
        WebViewApp.init(new SdkConfiguration("o", "1"));
        idle();
        assertNull(WebViewApp.getInstance().getWebView());
        boolean reported = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnewaySdk")) {
            reported |= item.type == Log.ERROR && item.msg.startsWith("INITIALIZE_FAILED: Exception on load webViewApp");
        }
        assertTrue(reported);
    }
}
