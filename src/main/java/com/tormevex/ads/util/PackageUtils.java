/*
 * Two PackageManager checks: whether any activity can handle an Intent, and whether a package is
 * installed.
 */
package com.tormevex.ads.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * True when at least one activity matches the intent. A NullPointerException, for example from
     * a null context, gives false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        boolean resolvable = false;
        try {
            resolvable = !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (NullPointerException e) {
        }
        return resolvable;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        try {
            // NameNotFoundException means the package is absent and maps to false.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
