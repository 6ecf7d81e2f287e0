// Replacement for the support library's ActivityCompat.requestPermissions (no registry here serves
// it): asks the platform through Activity.requestPermissions.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Needs API 23, unlike the support library, which also handles older platforms.
        activity.requestPermissions(permissions, requestCode);
    }
}
