/*
 * Wraps ShareSDK login, logout and sharing for WeChat and QQ, and reports the outcomes to the
 * script layer. A single lazily created instance keeps the activity from initSDK and the channel
 * or platform name last set by login or share. It registers itself as the platform listener.
 * onComplete, onError and onCancel each turn a user-info or share action into a shareCallback
 * carrying the matching action code and status. shareCallback posts the JSON result to the GL
 * thread and sends it through MySdkAdp.nativeOnCommonResult.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareSDKUtil implements PlatformActionListener {

    private String tag = "ShareSDKUtil";
    private Activity activity;
    private static ShareSDKUtil instance;
    /**
     * Read only when shareCallback's runnable runs, so the reported channel is whatever login or
     * share set last.
     */
    private String channel = "";

    //单例方法
    public synchronized static ShareSDKUtil getInstance(){
        if(instance == null){
            instance = new ShareSDKUtil();
        }
        return instance;
    }

    //Log显示
    private void log(String str){
        Log.i(tag, str);
    }

    /**
     * 私有构造函数
     */
    private ShareSDKUtil(){

    }

    /**
     * 初始化SDK
     * @param activity 当前的总环境
     * @param params 参数
     */
    public void initSDK(Activity activity , JSONObject params){
        // Only stores the activity; login passes it to ShareSDK.setActivity, so initSDK has to run
        // first for login to have one.
        this.activity = activity;
    }


    //登陆
    public void login(JSONObject params){
        try {
            Platform plat = null;
            channel = params.optString("channel");
            // Only "wechat" and "qq" select a platform. Any other value, including a missing
            // channel, leaves plat null and returns without any callback.
            switch (channel){
                case "wechat":{
                    plat = ShareSDK.getPlatform(Wechat.NAME);
                }break;
                case "qq":{
                    plat = ShareSDK.getPlatform(QQ.NAME);
                }break;
            }
            if(plat == null){
                return;
            }
            ShareSDK.setActivity(activity);
            // The user-info result reaches this listener as an ACTION_USER_INFOR action.
            plat.showUser(null);
            plat.setPlatformActionListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登出
    public void logout(JSONObject params){
        try {
            Platform plat = null;
            // Uses a local variable, so logout does not change the channel reported in later
            // callbacks.
            String channel = params.optString("channel");
            switch (channel){
                case "wechat":{
                    plat = ShareSDK.getPlatform(Wechat.NAME);
                }break;
                case "qq":{
                    plat = ShareSDK.getPlatform(QQ.NAME);
                }break;
            }
            if(plat == null){
                return;
            }
            // The account is removed only when the platform holds a valid authorization; nothing
            // is reported back in either case.
            if(plat.isAuthValid()){
                plat.removeAccount(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        log("share onCancel:"+action);
        try {
            JSONObject obj = new JSONObject();
            obj.put("action" , action);

            // A user action is handled as a login result and a share action as a share result;
            // other actions are ignored. The status is 1 for success, 2 for error, 3 for cancel
            // and 4 for an invalid platform.
            if (action == Platform.ACTION_USER_INFOR)
            {
                // A cancelled login still sends the platform's exported account data, so every
                // login outcome carries a dataStr field.
                obj.put("dataStr" , platform.getDb().exportData());
                this.shareCallback(SDKAction.LOGIN , 3 , obj);
            }else if (action == Platform.ACTION_SHARE){
                this.shareCallback(SDKAction.SHARE , 3 , obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        try {
            JSONObject obj = new JSONObject();
            // The hashMap argument is not forwarded. A completed login yields, for example, {st:1,
            // ac:110, sdkObj:{action:..., dataStr:...}}.
            obj.put("action" , action);

            if (action == Platform.ACTION_USER_INFOR) {
                //登陆
                obj.put("dataStr" , platform.getDb().exportData());
                this.shareCallback(SDKAction.LOGIN , 1 , obj);
            }else if (action == Platform.ACTION_SHARE) {
                //分享
                this.shareCallback(SDKAction.SHARE , 1 , obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        log("share onError:"+action);
        try {
            JSONObject obj = new JSONObject();
            obj.put("action" , action);

            if (action == Platform.ACTION_USER_INFOR){
                obj.put("dataStr" , platform.getDb().exportData());
                this.shareCallback(SDKAction.LOGIN , 2 , obj);
            }else if (action == Platform.ACTION_SHARE){
                this.shareCallback(SDKAction.SHARE , 2 , obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //分享
    public void share(JSONObject params)
    {
        try {

            //分享平台
            String plat = params.optString("plat");
            String title = params.optString("title"); //分享标题
            String content = params.optString("content"); //分享内容
            String imageUrl = params.optString("imageUrl"); //图片路径
            String url = params.optString("url"); //跳转页面地址
            String titleUrl = params.optString("titleUrl"); //标题链接
            String site = params.optString("site"); //网站名称
            String siteUrl = params.optString("siteUrl"); //网站地址
            String type = params.optString("type"); //分享类型
            // An empty type defaults to "timeline", so only an explicit "session" shares to a
            // chat; for WeChat, any other type goes to Moments.
            if("".equals(type)){
                type = "timeline";
            }
            // Set before the platform is checked, so even an invalid-platform result reports the
            // requested plat.
            channel = plat;

            Platform.ShareParams shareParams = new Platform.ShareParams();
            Platform platform = null;
            switch (plat){
                case "wechat":{
                    if("session".equals(type)){
                        platform = ShareSDK.getPlatform(Wechat.NAME);
                    }else{
                        platform = ShareSDK.getPlatform(WechatMoments.NAME);
                    }
                    shareParams.setShareType(4);
                    shareParams.setImageUrl(imageUrl);
                }break;
                case "qq":{
                    // A QQ "session" share sets no image URL, while other types go to QZone with
                    // the image.
                    if("session".equals(type)){
                        platform = ShareSDK.getPlatform(QQ.NAME);
                        shareParams.setShareType(1);
                    }else{
                        platform = ShareSDK.getPlatform(QZone.NAME);
                        shareParams.setShareType(2);
                        shareParams.setImageUrl(imageUrl);
                    }
                    // Title URL, site and site URL are set only for the two QQ platforms.
                    shareParams.setTitleUrl(titleUrl);
                    shareParams.setSite(site);//QQ分享
                    shareParams.setSiteUrl(siteUrl);//QQ分享
                }break;
                default:{
                    //无效的分享方式
                    shareCallback(SDKAction.SHARE , 4 , null);
                    return;
                }
            }

            shareParams.setTitle(title);
            shareParams.setText(content);
            shareParams.setUrl(url);
            // The listener is registered before share is called, so the outcome reaches
            // onComplete, onError or onCancel.
            platform.setPlatformActionListener(this);
            platform.share(shareParams);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //返回给前端
    public void shareCallback(final int ac , final int st , final JSONObject sdkObj){
        // Builds, for example, {st:2, ac:301, channel:"qq", plat:"qq", sdkObj:{action:...}} on the
        // GL thread and sends it to ChannelSDK.commonPlatformCallback; channel and plat always
        // carry the same value.
        SysUtil.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("st" , st);
                    result.put("ac" , ac);
                    result.put("channel", channel);
                    result.put("plat" , channel);
                    if(sdkObj != null){
                        result.put("sdkObj" , sdkObj);
                    }
                    MySdkAdp.nativeOnCommonResult("ChannelSDK","commonPlatformCallback",result.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
