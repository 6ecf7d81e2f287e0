/*
 * Static bridge between the game's script layer and Android: it reports device, locale, package
 * and signature details as strings, opens links, manages the clipboard, immersive mode and runtime
 * permissions. init_with_view should run before most other calls, since it stores the Activity,
 * the GL view and a Handler that the permission, install-check, UI and thread helpers read. Work
 * that touches Android UI services is posted to the main thread through runOnMainThread, and
 * results bound for native code go through runOnGLThread so MySdkAdp.nativeOnCommonResult runs on
 * the GL thread when a view is set. Several getters catch failures and return an empty string
 * instead of throwing.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SysUtil {
    public static final int PERMISSIONS_REQUEST_CODE = 1002;    //权限请求码
    /**
     * Set only by init_with_view and null until then; in that state hasInstalledApp returns 0,
     * hideTitleBarAndNavigationUi does nothing, and requestPermission and the permission toast are
     * handed null.
     */
    private static Activity activity;
    private static String TAG = "SYSUTIL";
    private static String SignInfoStr_;
    /**
     * GL view whose queueEvent carries the work given to runOnGLThread; null before
     * init_with_view.
     */
    protected static GLSurfaceView sGLSurfaceView_;
    /**
     * Created once in init_with_view and bound to the looper of the thread that made that call;
     * runOnMainThread prefers it over the Activity.
     */
    protected static Handler sMainThreadHandler_;

    public static void exit() {
        // Ends the process at once without finishing the Activity, so no further lifecycle
        // callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static Activity getActivity() {
        return activity;
    }

    /**
     * Returns nothing; the clipboard text arrives later as JSON {"content": ...} through the
     * getContentFromClipboardCallback native callback.
     */
    public static void getContentFromClipboard() {
        try {
            SysUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The clipboard is read on the main thread, then the result hops to the GL
                    // thread so the native callback runs there.
                    ClipboardManager cm = (ClipboardManager) AppActivity.getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    // An empty clipboard gives "" rather than null, so the JSON always holds a
                    // string.
                    String content = cm.getText() != null ? cm.getText().toString() : "";
                    SysUtil.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject json = new JSONObject();
                                json.put("content", content);
                                MySdkAdp.nativeOnCommonResult("SysUtil", "getContentFromClipboardCallback", json.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Context getContext() {
        return AppActivity.getContext();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getDevicesId() {
        try {
            // ANDROID_ID from secure settings; any exception, including one from a null context,
            // yields "".
            return Settings.Secure.getString(SysUtil.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getDevicesId2() {
        try {
            return Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getIMEI() {
        Context cm = SysUtil.getContext();
        try {
            TelephonyManager tm = (TelephonyManager) cm.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can return null, which is mapped to ""; a SecurityException when
            // READ_PHONE_STATE is not granted lands in the catch and also gives "".
            String szImei = tm.getDeviceId();
            if (szImei == null) {
                szImei = "";
            }
            return szImei;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static String getPackageName() {
        Context context = AppActivity.getContext();
        // Unlike getPackageResourcePath, this checks for a missing context and returns "" instead
        // of throwing.
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    public static String getPackageResourcePath() {
        return AppActivity.getContext().getPackageResourcePath();
    }

    public static String getPhoneModel() {
        // Output is a JSON object with keys model and manufacturer; HashMap fixes no key order, so
        // callers should parse it rather than compare strings.
        Map<String, String> map = new HashMap<String, String>();
        map.put("model", Build.MODEL);
        map.put("manufacturer", Build.MANUFACTURER);
        return new JSONObject(map).toString();
    }

    /**
     * Hashes only the first signing certificate, with MD5. The result
     * is lowercase hex, 2 characters per byte, so 32 characters. Any failure returns "".
     */
    public static String getSignInfo() {
        Context context = SysUtil.getContext();
        if (context == null) {
            return "";
        }

        try {
            // GET_SIGNATURES fills packageInfo.signatures; an empty array would throw at signs[0]
            // and fall through to the catch.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            byte[] signBytes = sign.toByteArray();
            StringBuffer result = new StringBuffer();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            byte[] digest = md5.digest(signBytes);
            for (int i = 0; i < digest.length; i++) {
                // toHexString drops leading zeros, so byte 0x0A gives "a" and is padded to "0a";
                // masking with 0xFF widens the signed byte so -1 becomes "ff" instead of
                // "ffffffff".
                if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                    result.append("0").append(Integer.toHexString(0xFF & digest[i]));
                } else {
                    result.append(Integer.toHexString(0xFF & digest[i]));
                }
            }
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemVersionCode() {
        // SDK_INT as a decimal string, e.g. 28 becomes "28".
        return Build.VERSION.SDK_INT + "";
    }

    public static String getVersionCode() {
        try {
            // versionCode is an int turned into text, e.g. 12 becomes "12"; NameNotFoundException
            // or a null context gives "".
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getVersionName() {
        try {
            // versionName can itself be null when the manifest sets none; only exceptions are
            // mapped to "".
            return getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Returns 1 when the package manager knows the package and 0 when the lookup throws or
     * activity is unset; GET_UNINSTALLED_PACKAGES also matches packages uninstalled with their
     * data kept.
     */
    public static int hasInstalledApp(String name) {
        if (activity == null) {
            return 0;
        }

        try {
            activity.getPackageManager().getApplicationInfo(name,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void hideTitleBarAndNavigationUi() {
        if (activity == null) {
            return;
        }

        // Window flags must be changed on the UI thread, hence runOnUiThread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // IMMERSIVE_STICKY exists only from API 19, so API 18 and below are left
                    // unchanged.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        return;
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("SDKTools", "hideTitleBarAndNavigationUi error");
                }
            }
        });
    }

    public static void hyperLink(String url) {
        // If no app handles ACTION_VIEW for this URI, startActivity throws
        // ActivityNotFoundException, which this method does not catch.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        SysUtil.getContext().startActivity(intent);
    }

    public static void init_with_view(Activity a, GLSurfaceView glSurfaceView) {
        // The GL view is replaced on each call, but the Handler is created only on the first, on
        // the calling thread's looper, so that first call should come from the main thread.
        sGLSurfaceView_ = glSurfaceView;
        if (sMainThreadHandler_ == null) {
            sMainThreadHandler_ = new Handler();
        }
        activity = a;
    }

    // 处理权限申请结果，有权限被拒绝时提示用户
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE: {
                // An empty result array, as reported for an interrupted request, skips the check
                // and reaches the toast like a denial.
                if (grantResults.length != 0) {
                    boolean permissionDenied = false;
                    // One denial is enough: with grantResults {GRANTED, DENIED} the loop stops at
                    // index 1 and the toast is shown.
                    for (int grantResult : grantResults) {
                        if (grantResult == PackageManager.PERMISSION_DENIED) {
                            permissionDenied = true;
                            break;
                        }
                    }
                    if (!permissionDenied) {
                        SDKTools.sdkLog("所需的权限均正常获取");
                        return;
                    }
                }
                Toast.makeText(activity, "权限缺失，可前往手机系统设置里重新授权", Toast.LENGTH_LONG).show();
                break;
            }
            default:
                break;
        }
    }

    public static void requestPermission() {
        // If any of the three permissions is missing, all three are requested together; the answer
        // comes back through onRequestPermissionsResult with PERMISSIONS_REQUEST_CODE. activity
        // must already be set by init_with_view.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_CODE);
        }
    }

    public static void runOnGLThread(Runnable run) {
        // queueEvent runs the task later on the GL render thread.
        if (sGLSurfaceView_ != null) {
            sGLSurfaceView_.queueEvent(run);
        } else {
            // Without a GL view the task runs synchronously on the caller's thread, whichever
            // thread that is.
            Log.i("SysUtil", "runOnGLThread: call back invoked on main thread");
            run.run();
        }
    }

    public static void runOnMainThread(Runnable r) {
        if (sMainThreadHandler_ != null) {
            sMainThreadHandler_.post(r);
        } else if (getContext() != null && (getContext() instanceof Activity)) {
            Activity activity = (Activity) getContext();
            activity.runOnUiThread(r);
        }
    }

    public static void transContentToClipboard(String str) {
        try {
            final String content = str;
            // The write is posted to the main thread and this method returns at once, so the
            // clipboard changes after it returns.
            SysUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) SysUtil.getContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(content);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
