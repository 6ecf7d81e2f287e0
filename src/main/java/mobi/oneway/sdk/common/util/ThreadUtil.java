package mobi.oneway.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    /**
     * Posts the task to the main looper, also when called from the main thread.
     */
    public static void runOnUiThread(Runnable runnable) {
        // A new Handler is made on each call. The task never runs before this method returns.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
