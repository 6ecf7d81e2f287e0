/*
 * Checks how WXEntryActivity handles requests delivered through the command and message extras
 * that WechatHandlerActivity reads. A get-message command starts the game's AppActivity. A
 * show-message command shows a toast only when the message carries an app-extend object.
 */
package net.brarenix.fgame.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /**
     * Puts the command and message into the extras and runs create, start and resume, so the
     * request is handled before the test inspects the activity.
     */
    private WXEntryActivity request(int command, WXMediaMessage msg) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WechatHandlerActivity.EXTRA_COMMAND, command)
                .putExtra(WechatHandlerActivity.EXTRA_MESSAGE, msg);
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void getMessageOpensTheLaunchActivity() {
        WXEntryActivity activity = request(WechatHandlerActivity.COMMAND_GETMESSAGE_FROM_WX, new WXMediaMessage());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.cocos2dx.javascript.AppActivity", started.getComponent().getClassName());
    }

    @Test
    public void showMessageShowsOnlyAppExtendInfo() {
        WXMediaMessage msg = new WXMediaMessage();
        request(WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX, msg);
        // An empty message has no media object, so no toast appears.
        assertNull(ShadowToast.getLatestToast());
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "room=42";
        // The same message object is reused with only its media object changed; its extInfo
        // becomes the toast text.
        msg.mediaObject = extend;
        request(WechatHandlerActivity.COMMAND_SHOWMESSAGE_FROM_WX, msg);
        assertEquals("room=42", ShadowToast.getTextOfLatestToast());
    }
}
