/*
 * Sends the SDK's messages to the Android log under one tag; debug joins any values into one
 * bracketed list.
 */
package mobi.oneway.sdk.common.util;

import android.util.Log;

import java.util.Arrays;

/**
 * The SDK's log.
 */
public class TrackCallback {
    private static final String TAG = "OnewaySdk";

    public static void debug(Object... values) {
        // Two values print as, for example, [url, text].
        Log.d(TAG, Arrays.toString(values));
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void exception(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
