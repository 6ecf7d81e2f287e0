/*
 * Turns a file into a file scheme Uri; the context is not used.
 */
package com.tormevex.ad.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileUriUtils {

    public static Uri getUri(Context context, File file) {
        return Uri.fromFile(file);
    }
}
