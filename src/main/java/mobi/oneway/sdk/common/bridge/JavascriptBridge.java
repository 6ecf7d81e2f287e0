package mobi.oneway.sdk.common.bridge;

import android.webkit.JavascriptInterface;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import mobi.oneway.sdk.common.util.TrackCallback;

import org.json.JSONArray;

/**
 * What the page calls on webviewbridge. Arguments come as JSON array text.
 */
public class JavascriptBridge {
    private final BridgeHost host;

    public JavascriptBridge(BridgeHost host) {
        this.host = host;
    }

    /**
     * Calls the named public static method of a registered class with the page's values and
     * answers through sendBatchResponse as [status, null, {callbackId, result}]; ERROR, with the
     * reason, for an unknown class or method or a method that fails.
     */
    @JavascriptInterface
    public void handleInvocation(String className, String methodName, String params, String callbackId) {
        CallbackStatus status = CallbackStatus.OK;
        Object result;
        try {
            // Null params count as no values. Text that is not a JSON array throws and is answered
            // ERROR.
            Object[] values = toArray(params);
            // Only a public static method of a registered class that takes exactly this many
            // parameters is found. An unregistered class gives null, and so an ERROR answer. When
            // overloads share that count, the first one getMethods returns wins, and its order is
            // not fixed.
            Method method = findMethod(ApiRegistry.get(className), methodName, values.length);
            if (method == null) {
                status = CallbackStatus.ERROR;
                result = "No such method: " + className + "." + methodName;
            } else {
                // The values keep the types JSONArray.get gives, such as String, Integer, Double,
                // Boolean, JSONObject or JSONArray. A parameter of any other type makes invoke
                // throw.
                result = method.invoke(null, values);
            }
        } catch (Exception e) {
            TrackCallback.exception("Error invoking " + className + "." + methodName, e);
            status = CallbackStatus.ERROR;
            // The cause is preferred so that a failure inside the method is reported as its own
            // error, not as the reflection wrapper.
            result = String.valueOf(e.getCause() != null ? e.getCause() : e);
        }
        ArrayList<Object> command = new ArrayList<Object>();
        command.add(status);
        // An invocation answer carries no category.
        command.add(null);
        command.add(new Object[]{callbackId, result});
        ArrayList<ArrayList<Object>> commands = new ArrayList<ArrayList<Object>>();
        commands.add(command);
        // Every path reaches this answer, errors included, so the page's callback id gets a reply.
        host.sendBatchResponse(commands);
    }

    /**
     * The page's answer to a native invocation: runs the stored method with the status and values.
     */
    @JavascriptInterface
    public void handleCallback(String callbackId, String status, String params) {
        // The callback is removed as it is taken, so a repeated id finds nothing.
        AdConfig callback = host.removeCallback(callbackId);
        if (callback == null) {
            TrackCallback.error("No callback for id " + callbackId);
            return;
        }
        try {
            Object[] values = toArray(params);
            Object[] arguments = new Object[values.length + 1];
            // The status comes first, then the page's values. For status "OK" and params [a, b],
            // the arguments are [OK, a, b].
            arguments[0] = CallbackStatus.valueOf(status);
            System.arraycopy(values, 0, arguments, 1, values.length);
            callback.invoke(arguments);
        } catch (Exception e) {
            // A failure is only logged. The callback is already removed and will not run again.
            TrackCallback.exception("Error handling callback " + callbackId, e);
        }
    }

    private static Object[] toArray(String params) throws Exception {
        JSONArray array = new JSONArray(params == null ? "[]" : params);
        Object[] values = new Object[array.length()];
        for (int i = 0; i < values.length; i++) {
            values[i] = array.get(i);
        }
        return values;
    }

    private static Method findMethod(Class apiClass, String name, int count) {
        if (apiClass == null) {
            return null;
        }
        for (Method method : apiClass.getMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterTypes().length == count) {
                return method;
            }
        }
        return null;
    }
}
