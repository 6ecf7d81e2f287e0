/*
 * Writes every message under one Android log tag, with the caller's tag put in front of the text.
 */
package com.tormevex.ads.util;

import android.util.Log;

/**
 * The ad library's log.
 */
public class Logger {
    private static final String TAG = "TormeVex";

    public static void debug(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    public static void info(String tag, String msg) {
        Log.i(TAG, tag + " " + msg);
    }

    public static void error(String tag, String msg) {
        Log.e(TAG, tag + " " + msg);
    }

    public static void error(String msg) {
        // valueOf turns a null message into the text null.
        Log.e(TAG, String.valueOf(msg));
    }
}
