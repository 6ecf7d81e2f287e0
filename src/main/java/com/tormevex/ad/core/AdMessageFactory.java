/*
 * Wraps Message.obtain, which may hand back a pooled Message, and sets only what and obj.
 */
package com.tormevex.ad.core;

import android.os.Message;

public class AdMessageFactory {

    public static Message obtain(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        return message;
    }
}
