/*
 * Hosts the SDK's HTML bridge: init builds the singleton, registers the native API classes with
 * ApiRegistry, and loads a local page into an OWebView on the UI thread, exposing a
 * JavascriptBridge to it as "webviewbridge". Native code talks to the page by building a call
 * string window.nativebridge.<handler>(<json array>) and passing it to the web view. Events,
 * invocations and batched callback responses each go to their own handler. An invocation that
 * expects an answer stores an AdConfig in the callbacks map under its id until removeCallback
 * takes it out. destroy clears the singleton first, then destroys the web view on the UI thread.
 */
package mobi.oneway.sdk.webbridge;

import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.core.ClientProperties;
import mobi.oneway.sdk.core.SdkConfiguration;
import mobi.oneway.sdk.core.SdkProperties;
import mobi.oneway.sdk.common.bridge.AdConfig;
import mobi.oneway.sdk.common.bridge.ApiRegistry;
import mobi.oneway.sdk.common.bridge.BridgeHost;
import mobi.oneway.sdk.common.bridge.CallbackStatus;
import mobi.oneway.sdk.common.bridge.JavascriptBridge;
import mobi.oneway.sdk.common.util.JsonUtil;
import mobi.oneway.sdk.common.util.ThreadUtil;
import mobi.oneway.sdk.common.util.TrackCallback;
import mobi.oneway.sdk.common.webview.OWebChromeClient;
import mobi.oneway.sdk.common.webview.OWebView;
import mobi.oneway.sdk.common.webview.OWebViewClient;
import mobi.oneway.sdk.init.InitializeNotifier;
import mobi.oneway.sdk.port.AdPlacement;
import mobi.oneway.sdk.port.Broadcast;
import mobi.oneway.sdk.port.Buffer;
import mobi.oneway.sdk.port.Http;
import mobi.oneway.sdk.port.Intent;
import mobi.oneway.sdk.port.Kit;
import mobi.oneway.sdk.port.MobileInfo;
import mobi.oneway.sdk.port.Monitor;
import mobi.oneway.sdk.port.Network;
import mobi.oneway.sdk.port.Player;
import mobi.oneway.sdk.port.Resolve;
import mobi.oneway.sdk.port.Store;
import mobi.oneway.sdk.port.Unit;

import org.json.JSONArray;

public class WebViewApp implements BridgeHost {

    /**
     * Callbacks waiting for a response from the page, keyed by AdConfig id; sendInvocation adds
     * entries and removeCallback takes them out, so each entry lives only until its response is
     * claimed.
     */
    private final Map<String, AdConfig> callbacks = new ConcurrentHashMap<>();
    private SdkConfiguration config;
    private Looper looper = null;
    private OWebView webView;
    private static WebViewApp instance;
    /**
     * Taken from System.nanoTime just before the page URL is loaded, so it is a relative
     * nanosecond reading, not wall-clock time.
     */
    public static long loadStartTime;

    private WebViewApp(final SdkConfiguration config) {
        this.config = config;
        // Fills the registry in the constructor, so every native API class is registered before
        // loadWebView creates the web view and its bridge.
        ApiRegistry.register(new Class[]{Unit.class, Broadcast.class, Buffer.class, Network.class, MobileInfo.class, Monitor.class, Store.class, Kit.class, Http.class, Resolve.class, Player.class, AdPlacement.class, Intent.class});
    }

    /**
     * 初始化
     */
    public static void init(SdkConfiguration config) throws Exception {
        WebViewApp webViewApp = new WebViewApp(config);
        // The instance is published before the page starts loading, so getInstance and
        // dispatchEvent can already reach it while the page loads.
        setInstance(webViewApp);
        webViewApp.loadWebView();
    }

    /**
     * 设置单例
     */
    public static void setInstance(WebViewApp app) {
        instance = app;
    }

    /**
     * 远程调用H5的JavaScript代码
     */
    private boolean invokeJs(String object, String method, JSONArray parameters) {
        // For example, category A, action B and parameter 1 give
        // window.nativebridge.handleEvent(["A","B",1]); the JSONArray's toString supplies the
        // brackets, so the page function receives one array argument.
        String jsMethod = "window." + object + "." + method + "(" + parameters.toString() + ");";
        OWebView webView = getWebView();
        if (webView == null) {
            TrackCallback.debug(new Object[]{"invoke js: " + jsMethod});
            TrackCallback.error("Invoke javascript method error: webView is null.");
            return false;
        }
        webView.invokeJavascript(jsMethod);
        return true;
    }

    /**
     * 发送事件到JavaScript
     */
    public static void dispatchEvent(final Enum category, final Enum action, final Object... parameters) {
        WebViewApp app = getInstance();
        // Without an initialized instance the event is logged and dropped, not queued.
        if (app == null) {
            TrackCallback.error("WebViewApp is null, is sdk inited?");
            return;
        }
        app.sendEvent(category, action, parameters);
    }

    private static String urlEncode(final String param) throws UnsupportedEncodingException {
        // A null value becomes an empty string, so the query parameter is still present in the
        // URL.
        return param == null ? "" : URLEncoder.encode(param, "UTF-8");
    }

    /**
     * 获取自己的单例模式
     */
    public static WebViewApp getInstance() {
        return instance;
    }

    /**
     * 销毁webView
     */
    public static void destroy() {
        if (instance == null) {
            return;
        }

        // The singleton is cleared before the web view is torn down, so dispatchEvent stops
        // reaching this app at once, while the actual destroy waits for the UI thread.
        final WebViewApp app = getInstance();
        setInstance(null);
        final OWebView webView = app.getWebView();
        if (webView == null) {
            return;
        }

        // The web view is captured in a final local, so the runnable still reaches it after the
        // instance is no longer reachable through getInstance.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.destroy();
                app.setWebView(null);
            }
        });
    }

    // BridgeHost interface

    /**
     * 移除callback
     */
    @Override
    public AdConfig removeCallback(String callbackId) {
        return callbacks.remove(callbackId);
    }

    /**
     * 获取webView
     */
    public OWebView getWebView() {
        return webView;
    }

    /**
     * 设置Looper
     */
    @Override
    public void setLooper(Looper looper) {
        this.looper = looper;
    }

    /**
     * 发送结果给前端
     */
    @Override
    public void sendBatchResponse(ArrayList<ArrayList<Object>> commands) {
        JSONArray parameter = new JSONArray();
        // Each command is [status, category enum or null, Object[] whose first element is the
        // callback id]. For example, [status, null, {"12", "a", 3}] becomes one callback entry for
        // id "12" with parameters ["a",3]; a non-null category name goes ahead of the values. Null
        // commands are skipped, and the whole batch goes to the page in one handleCallback call.
        for (ArrayList<Object> command : commands) {
            if (command == null) {
                continue;
            }
            CallbackStatus event = (CallbackStatus) command.get(0);
            Enum category = (Enum) command.get(1);
            Object[] parameters = (Object[]) command.get(2);
            String callbackId = (String) parameters[0];
            Object[] values = Arrays.copyOfRange(parameters, 1, parameters.length);
            JSONArray parameterArray = new JSONArray();
            if (category != null) {
                parameterArray.put(category.name());
            }
            JsonUtil.appendAll(parameterArray, values);
            parameter.put(JsonUtil.createCallback(callbackId, event.toString(), parameterArray));
        }

        try {
            this.invokeJs("nativebridge", "handleCallback", parameter);
        } catch (Exception e) {
            // A failure is only logged; the batch is not retried.
            TrackCallback.exception("Error while invoking batch response for WebView", e);
        }
    }

    public void setWebView(OWebView webView) {
        this.webView = webView;
    }

    /**
     * 派发事件到前端
     */
    public boolean sendEvent(Enum category, Enum action, Object... parameters) {
        // The page receives [categoryName, actionName, ...parameters]. Category and action must be
        // non-null, because their names are read directly.
        JSONArray parameter = JsonUtil.createArray(category.name(), action.name());
        JsonUtil.appendAll(parameter, parameters);
        return invokeJs("nativebridge", "handleEvent", parameter);
    }

    /**
     * 派发回调函数到前端
     *
     * @param object     被调用对象
     * @param method     调用的方法
     * @param host       宿主
     * @param callback   回调函数
     * @param parameters 参数
     */
    public boolean sendInvocation(String object, String method, Object host, Method callback, Object... parameters) {
        JSONArray parameter = JsonUtil.createArray(object, method);
        String callbackId = null;
        // The AdConfig is stored before the call is sent, so a response to it can always find its
        // entry.
        if (callback != null) {
            AdConfig adConfig = new AdConfig(callback, host);
            callbacks.put(adConfig.getId(), adConfig);
            callbackId = adConfig.getId();
        }
        // The callback id slot is always filled, with null when no callback is passed, so the
        // caller's parameters always follow the object name, the method name and that id.
        parameter.put(callbackId);
        JsonUtil.appendAll(parameter, parameters);
        try {
            this.invokeJs("nativebridge", "handleInvocation", parameter);
        } catch (Exception e) {
            TrackCallback.exception("Error invoking javascript method", e);
            return false;
        }

        // Only an exception counts as failure here; invokeJs returning false because there is no
        // web view still yields true.
        return true;
    }

    /**
     * 派发静态函数到前端
     */
    public boolean sendStaticInvocation(String object, String method, Method callback, Object... parameters) {
        // Passes a null host, for callbacks that are invoked without an object.
        return sendInvocation(object, method, null, callback, parameters);
    }

    public SdkConfiguration getConfig() {
        return config;
    }

    public Looper getLooper() {
        return this.looper;
    }


    /**
     * 真正的加载网页
     */
    public void loadWebView() throws Exception {
        // continueInitialize runs once this runnable has been handed to ThreadUtil, not after the
        // page has loaded.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    final OWebView webView = new OWebView(ClientProperties.getApplicationContext());
                    webView.setWebViewClient(new OWebViewClient(webView));
                    webView.setWebChromeClient(new OWebChromeClient(webView));
                    // The bridge is attached before loadUrl, so the page's scripts can reach
                    // "webviewbridge" from the start.
                    webView.addJavascriptInterface(new JavascriptBridge(WebViewApp.this), "webviewbridge");
                    setWebView(webView);

                    // Produces ?platform=android&origin=...&version=...&appId=..., with each value
                    // URL-encoded.
                    String url = "?platform=android" + "&origin=" + urlEncode(config.getOrigin()) + "&version=" + urlEncode(config.getVersion()) + "&appId=" + urlEncode(ClientProperties.getAppId());

                    String webViewUrl = SdkProperties.webViewPath != null ? SdkProperties.webViewPath : SdkProperties.getDefaultWebViewPath();
                    loadStartTime = System.nanoTime();
                    webView.loadUrl("file://" + webViewUrl + url);
                } catch (Throwable throwable) {
                    // Any failure while building or loading is reported as INITIALIZE_FAILED
                    // through InitializeNotifier, instead of being thrown out of the UI-thread
                    // runnable.
                    TrackCallback.exception("Exception on load webViewApp.", throwable);
                    InitializeNotifier.notifyError(OnewaySdkError.INITIALIZE_FAILED, "Exception on load webViewApp: " + throwable.getMessage());
                }
            }
        });

        InitializeNotifier.continueInitialize();
    }
}
