package mobi.oneway.sdk.common.bridge;

import android.os.Looper;

import java.util.ArrayList;

/**
 * The native side the JavascriptBridge answers through.
 */
public interface BridgeHost {

    /**
     * handleCallback treats a null result as an unknown id.
     */
    AdConfig removeCallback(String callbackId);

    void setLooper(Looper looper);

    /**
     * Each command is [CallbackStatus, category or null, Object[] whose first element is the
     * callback id].
     */
    void sendBatchResponse(ArrayList<ArrayList<Object>> commands);
}
