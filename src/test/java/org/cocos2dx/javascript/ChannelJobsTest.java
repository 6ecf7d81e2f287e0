/*
 * Drives AppActivity's script-facing entry points, mostly ChannelSDK.callCommonPlatform, whose
 * JSON parameter carries an "ac" code that selects the job. Answers are read from
 * Cocos2dxJavascriptJavaBridge.calls, the recorded list of script calls, after draining the main
 * looper where they are posted. Other effects are read from logs captured by ShadowLog and from
 * Robolectric shadows for activity starts, toasts, permissions and the package manager. Each test
 * starts a fresh activity and clears the recorded calls first.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The script's calls on a started AppActivity, read back where they reach the script. */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    /**
     * Kept so a test can step the activity through pause, stop and destroy.
     */
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Drops script calls made during startup, so answers() sees only the ones a test causes.
        Cocos2dxJavascriptJavaBridge.calls.clear();
    }

    /** Runs the looper and returns the JSON of each commonPlatformCallback that reached the script. */
    private List<JSONObject> answers() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> answers = new ArrayList<JSONObject>();
        for (String call : Cocos2dxJavascriptJavaBridge.calls) {
            String prefix = "ChannelSDK.commonPlatformCallback(";
            assertTrue(call, call.startsWith(prefix));
            // Each call passes one quoted JSON string. Wrapping it as {"v": ...} lets JSONObject
            // unescape the string literal, and the inner text is then parsed. For example,
            // commonPlatformCallback("{\"st\":1}") yields {"st":1}.
            answers.add(new JSONObject(new JSONObject("{\"v\":" + call.substring(prefix.length(), call.length() - 1) + "}").getString("v")));
        }
        // Cleared so the next call() returns only new answers.
        Cocos2dxJavascriptJavaBridge.calls.clear();
        return answers;
    }

    private List<JSONObject> call(String param) throws Exception {
        ChannelSDK.callCommonPlatform(param);
        return answers();
    }

    @Test
    public void initThenShowAdAnswersShownThenRewardedClose() throws Exception {
        // Init with app and scene ids answers nothing. Only the show request is answered: first
        // with st 2, then with st 1 carrying award true.
        assertTrue(call("{\"ac\":101,\"yomob\":{\"appId\":\"app\",\"sceneId\":\"scene\"}}").isEmpty());
        List<JSONObject> answers = call("{\"ac\":201}");
        assertEquals(2, answers.size());
        assertEquals(2, answers.get(0).getInt("st"));
        assertEquals(201, answers.get(0).getInt("ac"));
        assertEquals(1, answers.get(1).getInt("st"));
        assertTrue(answers.get(1).getBoolean("award"));
    }

    @Test
    public void showAdWithoutSceneAnswersNoAd() throws Exception {
        // An empty scene id is accepted by init, but a later show answers st 3.
        call("{\"ac\":101,\"yomob\":{\"appId\":\"app\",\"sceneId\":\"\"}}");
        assertEquals(3, call("{\"ac\":201}").get(0).getInt("st"));
        // Without a yomob object nothing is initialized anew.
        call("{\"ac\":101}");
        // The show request meets the same state as before and again answers st 3, now also checked
        // to carry award false.
        List<JSONObject> answers = call("{\"ac\":201}");
        assertEquals(3, answers.get(0).getInt("st"));
        assertFalse(answers.get(0).getBoolean("award"));
    }

    @Test
    public void loginWithWechatAndQqThenLogout() throws Exception {
        for (String channel : new String[]{"wechat", "qq"}) {
            // Each channel answers once with st 1 and the channel echoed. Its sdkObj has action 8
            // and a dataStr holding JSON object text.
            List<JSONObject> answers = call("{\"ac\":110,\"channel\":\"" + channel + "\"}");
            assertEquals(1, answers.size());
            JSONObject answer = answers.get(0);
            assertEquals(1, answer.getInt("st"));
            assertEquals(110, answer.getInt("ac"));
            assertEquals(channel, answer.getString("channel"));
            assertEquals(8, answer.getJSONObject("sdkObj").getInt("action"));
            assertTrue(answer.getJSONObject("sdkObj").getString("dataStr").startsWith("{"));
        }
        // The qq login leaves a valid authorization; ac 111 for qq answers nothing but removes it.
        assertTrue(ShareSDK.getPlatform(QQ.NAME).isAuthValid());
        assertTrue(call("{\"ac\":111,\"channel\":\"qq\"}").isEmpty());
        assertFalse(ShareSDK.getPlatform(QQ.NAME).isAuthValid());
    }

    @Test
    public void loginWithUnknownChannelOrBadJsonDoesNothing() throws Exception {
        // An unknown channel, unparsable text and an unknown ac each produce no answer and throw
        // nothing out of call().
        assertTrue(call("{\"ac\":110,\"channel\":\"weibo\"}").isEmpty());
        assertTrue(call("not json").isEmpty());
        assertTrue(call("{\"ac\":999}").isEmpty());
    }

    @Test
    public void shareOnEachPlatformAnswersDone() throws Exception {
        // An empty type for qq passes like "session". Every pair answers st 1 with the platform
        // echoed and sdkObj action 9.
        String[][] shares = {{"wechat", "session"}, {"wechat", "timeline"}, {"qq", "session"}, {"qq", ""}};
        for (String[] share : shares) {
            List<JSONObject> answers = call("{\"ac\":301,\"plat\":\"" + share[0] + "\",\"type\":\"" + share[1] + "\",\"title\":\"t\"}");
            assertEquals(1, answers.get(0).getInt("st"));
            assertEquals(301, answers.get(0).getInt("ac"));
            assertEquals(share[0], answers.get(0).getString("plat"));
            assertEquals(9, answers.get(0).getJSONObject("sdkObj").getInt("action"));
        }
        // An unknown platform answers st 4 and carries no sdkObj.
        JSONObject invalid = call("{\"ac\":301,\"plat\":\"weibo\"}").get(0);
        assertEquals(4, invalid.getInt("st"));
        assertFalse(invalid.has("sdkObj"));
    }

    @Test
    public void logEventsReachLogSdk() throws Exception {
        // Codes 401 to 405 each write one LogSDK line, in order, named by the event and holding
        // the uid; for example, ac 403 logs loginFail with u403.
        for (int ac = 401; ac <= 405; ac++) {
            call("{\"ac\":" + ac + ",\"uid\":\"u" + ac + "\"}");
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LogSDK");
        String[] events = {"loginStart", "loginSuccess", "loginFail", "logout", "customEvent"};
        assertEquals(events.length, logs.size());
        for (int i = 0; i < events.length; i++) {
            assertTrue(logs.get(i).msg, logs.get(i).msg.startsWith(events[i] + ":"));
            assertTrue(logs.get(i).msg, logs.get(i).msg.contains("u" + (401 + i)));
        }
    }

    @Test
    public void clipboardRoundTrip() throws Exception {
        // The read result comes back later as a SysUtil callback whose argument is the JSON
        // {"content": ...} encoded once more as a string.
        SysUtil.transContentToClipboard("copied text");
        SysUtil.getContentFromClipboard();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SysUtil.getContentFromClipboardCallback(\"{\\\"content\\\":\\\"copied text\\\"}\")",
                Cocos2dxJavascriptJavaBridge.calls.get(0));
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        assertEquals("net.brarenix.fgame", SysUtil.getPackageName());
        assertEquals(activity.getPackageResourcePath(), SysUtil.getPackageResourcePath());
        // Returned as a string, not as an int.
        assertEquals("35", SysUtil.getSystemVersionCode());
        assertEquals(android.os.Build.VERSION.RELEASE, SysUtil.getSystemVersion());
        assertEquals("1", SysUtil.getVersionCode());
        assertEquals("1.0", SysUtil.getVersionName());
        assertEquals(java.util.Locale.getDefault().getLanguage(), SysUtil.getLanguageCode());
        assertEquals(java.util.Locale.getDefault().getCountry(), SysUtil.getCountryCode());
        assertEquals(android.os.Build.MODEL, new JSONObject(SysUtil.getPhoneModel()).getString("model"));
        assertEquals(android.os.Build.SERIAL, SysUtil.getDevicesId2());
        // The IMEI is empty here; getDevicesId is only called to show it does not throw.
        assertEquals("", SysUtil.getIMEI());
        SysUtil.getDevicesId();
        // Returns 1 for an installed package and 0 otherwise; the app's own package counts as
        // installed.
        assertEquals(1, SysUtil.hasInstalledApp("net.brarenix.fgame"));
        assertEquals(0, SysUtil.hasInstalledApp("com.example.absent"));

        // With no signatures the result is empty; once one is set, the result is its MD5 digest in
        // hex.
        assertEquals("", SysUtil.getSignInfo());
        byte[] cert = {0x01, (byte) 0xfe, 0x30};
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo("net.brarenix.fgame").signatures =
                new Signature[]{new Signature(cert)};
        // %032x restores leading zeros that BigInteger drops, so the expected value is always 32
        // lowercase hex characters.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
        assertEquals(md5, SysUtil.getSignInfo());
    }

    @Test
    public void screenLinkAndPermissions() throws Exception {
        SysUtil.hideTitleBarAndNavigationUi();
        shadowOf(Looper.getMainLooper()).idle();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Exactly these three flags are set, and nothing else.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags);

        // Opens the link as an ACTION_VIEW intent with the URL as its data.
        SysUtil.hyperLink("https://example.com/page");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/page", view.getDataString());

        // With all three permissions granted, no request is made. Once one is denied,
        // requestPermission asks for them with PERMISSIONS_REQUEST_CODE.
        shadowOf(activity).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        SysUtil.requestPermission();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        shadowOf(activity).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SysUtil.requestPermission();
        assertEquals(SysUtil.PERMISSIONS_REQUEST_CODE, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // A result with every entry granted shows no toast; any denied entry shows the
        // missing-permission toast checked below.
        activity.onRequestPermissionsResult(SysUtil.PERMISSIONS_REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());
        activity.onRequestPermissionsResult(SysUtil.PERMISSIONS_REQUEST_CODE, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("权限缺失，可前往手机系统设置里重新授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void testCallbackAuthAndPay() throws Exception {
        ChannelSDK.testCallback();
        shadowOf(Looper.getMainLooper()).idle();
        // testCallback answers authCallback with st 1 and fixed content, posted to the main
        // looper.
        assertEquals("ChannelSDK.authCallback(\"{\\\"st\\\":1,\\\"content\\\":\\\"haha\\\"}\")", Cocos2dxJavascriptJavaBridge.calls.get(0));
        ChannelSDK.startAuth("{\"uid\":1}");
        ChannelSDK.startAuth("not json");
        ChannelSDK.startPay("{\"price\":6}");
        // Index 2 holds only if each of the three calls wrote one line, the malformed auth call
        // included. startAuth logs no payload, while startPay appends its JSON.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SDKTools");
        assertEquals("[SDKTools Android]-startAuth", logs.get(0).msg);
        assertEquals("[SDKTools Android]-startPay{\"price\":6}", logs.get(2).msg);
    }

    @Test
    public void lifecycleReachesYomobPassThroughs() {
        // Activity results and permission results pass through with their request codes, so each
        // appears once in the TGSDK log.
        activity.onActivityResult(7, 0, null);
        activity.onRequestPermissionsResult(8, new String[0], new int[0]);
        controller.pause().stop().destroy();
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TGSDK")) {
            calls.add(item.msg);
        }
        // setup() has already logged start and resume but no create, then the two passthroughs
        // follow, then pause, stop and destroy; the first entry is at debug level.
        assertEquals("[onStart, onResume, onActivityResult 7, onRequestPermissionsResult 8, onPause, onStop, onDestroy]",
                calls.toString());
        assertEquals(Log.DEBUG, ShadowLog.getLogsForTag("TGSDK").get(0).type);
    }
}
