/*
 * Fetches one video ad description from a server, downloads its video to local storage on a
 * background thread, and then opens a full-screen activity with the ad's tracking URLs. A static
 * state field moves from Default to Request when a fetch starts. It goes to Ready once the video
 * file is cached and back to Default after any failure or after play. Server replies arrive
 * through onResult and onError, and the download outcome comes back as Handler messages, where
 * failures start up to three new fetches. A caller must call init before fetchedVideoAd, and
 * should call playVideoAd only once isVideoReady is true.
 */
package com.tormevex.ad.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormevex.listener.VideoAdListener;
import com.tormevex.sdk.TormeVexVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import com.tormevex.ad.net.HttpRequester;
import com.tormevex.ad.net.NetResponse;
import com.tormevex.ad.core.AdData;
import com.tormevex.ad.core.AdResponseParser;
import com.tormevex.ad.core.AdSdk;
import com.tormevex.ad.core.DeviceInfo;
import com.tormevex.ads.util.FileDownloader;
import com.tormevex.ads.util.HashUtil;
import com.tormevex.ads.util.Logger;
import com.tormevex.ads.util.PackageUtils;

public class VideoAdManager implements NetResponse.AdCallback {
    /**
     * The one shared object, created lazily by getInstance and also returned by the public init.
     */
    private static volatile TormeVexVideo instance = null; //单例
    private Context context;
    /**
     * Lifecycle state read across threads: Default_State (0) when idle, Request_State (1) while a
     * fetch or download is under way, Ready_State (2) once the video is cached. Being static, it
     * is shared by every instance.
     */
    protected static volatile int adViewState = 0;
    private VideoAdListener videoAdListener;
    static final int Default_State = 0, Request_State = 1, Ready_State = 2;
    private String magic_key; //广告标识
    /**
     * The last ad that came back with code 0 and a non-empty video URL, read by the download task
     * and by playVideoAd.
     */
    private AdData adEntity;
    /**
     * Pool with a single thread, so downloads run one after another.
     */
    private ThreadPoolExecutor mThreadPool;
    private String TAG = "TormeVexVideo";
    /**
     * Counts consecutive cache failures and installed-package results; set back to 0 when a video
     * caches.
     */
    private int retryTimes = 0;


    public static synchronized VideoAdManager getInstance() {
        if (instance == null) {
            synchronized (VideoAdManager.class) {
                if (instance == null) {
                    instance = new TormeVexVideo();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before fetchedVideoAd and loadVideo, which read the key, context and pool. The pool
     * is created only on the first call, so repeated init calls reuse it.
     */
    private void init(Context context, String magic_key) {
        this.context = context;
        this.magic_key = magic_key;
        AdSdk.getInstance().init(context, magic_key); //初始化广告
        if (mThreadPool == null) {
            mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
        }
    }

    /**
     * 初始化广告
     */
    public VideoAdManager init(Context context, String magic_key, VideoAdListener adListener) {
        // The listener is set after the private init, so later events go to the latest listener;
        // the shared instance is returned for chaining.
        init(context, magic_key);
        this.videoAdListener = adListener;
        return instance;
    }

    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    /**
     * 初始化广告详情
     */
    public void fetchedVideoAd() {
        //防止高频调用--如果正在请求网络，不允许再次请求
        if (adViewState == Request_State) {
            return;
        }
        // Builds the body {params: {magic key, type 1}, app id, device id, ad type 4} and sends it
        // with tag 256. The state becomes Request_State first, so a second call returns at the
        // guard above, and every failure before the send puts it back to Default_State.
        try {
            adViewState = Request_State;
            JSONObject jsonObject = new JSONObject();
            JSONObject params = new JSONObject();
            params.put(ExtraKeys.MAGIC_KEY, magic_key);
            params.put(ExtraKeys.TYPE, 1);
            jsonObject.put(ExtraKeys.PARAMS, params);
            /**
             * 判空防止请求信息为空
             */
            if (AppInfo.appId != null && DeviceInfo.deviceId != null) {
                // Both ids must be present; otherwise the listener gets a parameter error and no
                // request is sent.
                jsonObject.put(ExtraKeys.APP_ID, AppInfo.appId);
                jsonObject.put(ExtraKeys.DEVICE_ID, DeviceInfo.deviceId);
            } else {
                if (videoAdListener != null)
                    videoAdListener.onVideoAdFailed("参数错误");
                adViewState = Default_State;
                return;
            }
            jsonObject.put(ExtraKeys.AD_TYPE, 4);
            Logger.info("fetchedVideoAd", jsonObject.toString());
            // The reply comes back to this object through onResult or onError.
            HttpRequester.send(
                    "https://api.example/Api/AdTrack/index",
                    new StringEntity(jsonObject.toString(), "utf-8"),
                    null,
                    256,
                    new AdResponseParser(),
                    this);
        } catch (Exception e) {
            // A failure while building the JSON or the entity is reported the same way as missing
            // ids.
            if (videoAdListener != null)
                videoAdListener.onVideoAdFailed("参数错误");
            adViewState = Default_State;
        }
    }


    @Override
    public void onResult(Object o) {
        // A null ad, a non-zero ad code or an empty video URL each report a failure and reset to
        // Default_State. Only code 0 with a video URL hands off to the download.
        NetResponse netResponse = (NetResponse) o;
        // The value 256 matches the tag passed to HttpRequester.send, so responses with any
        // other code are ignored here.
        if (netResponse.code == 256) {
            AdData adData = (AdData) netResponse.data;
            if (adData == null) {
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdFailed("Video Ad not found");
                }
                adViewState = Default_State;
                return;
            }
            if (adData.code == 0) {
                if (!TextUtils.isEmpty(adData.videoUrl)) {
                    // Stored before loadVideo so the download task reads this ad.
                    adEntity = adData;
                    /**
                     * 开始下载广告素材到本地
                     */
                    loadVideo();
                    // Returns without resetting the state, so Request_State holds until the
                    // download reports through mHandler.
                    return;
                } else {
                    if (videoAdListener != null) {
                        videoAdListener.onVideoAdFailed("video url error");
                    }
                }
            } else {
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdFailed(adData.message);
                }
            }
            adViewState = Default_State;
        }
    }

    @Override
    public void onError(Object o) {
        // Errors for tag 256 forward the error message and reset the state, so a new fetch is
        // allowed.
        NetResponse netResponse = (NetResponse) o;
        if (netResponse.code == 256) {
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed(netResponse.error.message);
            }
            adViewState = Default_State;
        }
    }


    private void loadVideo(){
        // getQueue holds only tasks still waiting, so this skips adding a second queued copy,
        // while a copy already running does not stop one more from being queued.
        if (!mThreadPool.getQueue().contains(loadVideo)){
            mThreadPool.execute(loadVideo);
        }
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that creates the
     * manager. The download task posts its outcome here, so listener calls happen on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x101://视频缓存成功
                    // Only this case sets Ready_State, which playVideoAd needs.
                    adViewState = Ready_State;
                    retryTimes = 0;
                    if (videoAdListener != null)
                        videoAdListener.onVideoAdReady();
                    break;
                case 0x102://视频缓存失败
                    adViewState = Default_State;
                    // Cache failures and "already installed" results share one counter, which a
                    // cached video resets. Failures 1 to 3 each start a new fetch, and the 4th
                    // reports the error instead.
                    retryTimes++;
                    if (retryTimes <= 3) {
                        fetchedVideoAd();
                    } else {
                        if (videoAdListener != null)
                            videoAdListener.onVideoAdFailed("Video cache error");
                    }
                    break;
                case 0x103://已安装
                    // An ad whose package is already installed is never downloaded. This case
                    // shares the counter and limit with cache failures, and on the 4th time it
                    // reports the ad as not found.
                    adViewState = Default_State;
                    retryTimes++;
                    if (retryTimes <= 3) {
                        fetchedVideoAd();
                    } else {
                        if (videoAdListener != null)
                            videoAdListener.onVideoAdFailed("Video Ad not found");
                    }
                    break;
            }
        }
    };

    private Runnable loadVideo = new Runnable() {
        @Override
        public void run() {
            try {
                AdData adData = adEntity;
                if (PackageUtils.isPackageInstalled(context, adData.pkg)) {  //判断应用程式是否已安装
                    Logger.info(TAG, adData.pkg + " installed");
                    mHandler.sendEmptyMessage(0x103);
                    return;
                }
                // The file name is a hash of the video URL plus ".mp4", so the same URL always
                // maps to the same file in the downloader's storage directory.
                File file = new File(new File(FileDownloader.storageDir), HashUtil.hash(adEntity.videoUrl) + ".mp4");
                FileDownloader.download(file, adEntity.videoUrl);
                // Success is judged only by whether the file exists after the download call.
                if (file.exists()) {
                    mHandler.sendEmptyMessage(0x101);
                } else {
                    mHandler.sendEmptyMessage(0x102);
                }
            } catch (Exception e) {
                // Any exception, including a null ad or package, is treated as a cache failure and
                // counts toward the retries.
                mHandler.sendEmptyMessage(0x102);
            }
        }
    };

    /**
     * True only between a successful cache and the next playVideoAd call or failure.
     */
    public boolean isVideoReady() {
        return adViewState == Ready_State;
    }

    public void playVideoAd() {
        try {
            // Plays only in Ready_State; Request_State and Default_State return silently with no
            // listener call.
            if (adViewState == Request_State) {
                return;
            }
            if (adViewState == Default_State) {
                return;
            }
            if ((context == null) || (adEntity == null)) {
                return;
            }
            // False when the config entry is absent; otherwise parsed from its string form, so any
            // text other than "true" (ignoring case) gives false.
            boolean video_skip = AdUtils.readConfig(magic_key, "video_skip") == null ? false :
                    Boolean.parseBoolean(AdUtils.readConfig(magic_key, "video_skip").toString()); //视频倒计时结束可点击关闭
            ArrayList<String> impressionUrls = new ArrayList<>();  //屏幕曝光监测地址
            ArrayList<String> clickUrls = new ArrayList<>();  //屏幕点击监测地址
            ArrayList<String> videoStartUrls = new ArrayList<>();  //视频开始监测地址
            ArrayList<String> downSuccUrls = new ArrayList<>(); //下载完成监测地址
            ArrayList<String> installSuccUrls = new ArrayList<>(); //安装完成监测地址
            ArrayList<String> activeUrls = new ArrayList<>(); //激活监测地址
            ArrayList<String> installStartUrls = new ArrayList<>(); //开始安装监测地址
            ArrayList<String> downStartUrls = new ArrayList<>(); //开始下载监测地址

            // Each tracking list is a fresh ArrayList that merges the ad's lists. addAll throws
            // NullPointerException on a null list, which the catch below reports to the listener.
            impressionUrls.addAll(adEntity.impressionUrls);
            impressionUrls.addAll(adEntity.extraImpressionUrls);

            clickUrls.addAll(adEntity.clickUrls);
            clickUrls.addAll(adEntity.extraClickUrls);

            videoStartUrls.addAll(adEntity.videoStartUrls);

            // Only the value 1 enables clicks; any other number gives false.
            boolean touchEnabled = (adEntity.touchEnabled == 1); //是否点击
            downSuccUrls.addAll(adEntity.downSuccUrls); //下载完成监测地址
            installSuccUrls.addAll(adEntity.installSuccUrls); //安装完成监测地址
            activeUrls.addAll(adEntity.activeUrls); //激活监测地址
            installStartUrls.addAll(adEntity.installStartUrls); //开始安装监测地址
            downStartUrls.addAll(adEntity.downStartUrls); //开始下载监测地址

            Intent intent = new Intent(context, VideoAdActivity2.class);
            AdPlayInfo adPlayInfo = new AdPlayInfo();
            adPlayInfo.setVideoSkip(video_skip); //视频倒计时结束可点击关闭
            adPlayInfo.setImpressionUrls(impressionUrls); //屏幕曝光监测地址
            adPlayInfo.setClickUrls(clickUrls); //屏幕点击监测地址
            adPlayInfo.setVideoStartUrls(videoStartUrls); //视频开始监测地址
            adPlayInfo.setTouchEnabled(touchEnabled); //是否点击
            adPlayInfo.setDownSuccUrls(downSuccUrls); //下载完成监测地址
            adPlayInfo.setInstallSuccUrls(installSuccUrls); //安装完成监测地址
            adPlayInfo.setActiveUrls(activeUrls); //激活监测地址
            adPlayInfo.setInstallStartUrls(installStartUrls); //开始安装监测地址
            adPlayInfo.setDownStartUrls(downStartUrls); //开始下载监测地址
            adPlayInfo.setHtml(adEntity.html); //广告html
            adPlayInfo.setVideoHurl(adEntity.videoHurl); //网络视频地址
            adPlayInfo.setLandingPage(adEntity.landingPage); //广告点击跳转地址
            adPlayInfo.setVideoUrl(adEntity.videoUrl); //视频素材地址
            adPlayInfo.setPkg(adEntity.pkg);
            adPlayInfo.setNotify(adEntity.notify);
            adPlayInfo.setAppName(adEntity.appName); //应用名

            intent.putExtra("play_info", adPlayInfo);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // The state returns to Default after launch, so each cached ad plays once and another
            // fetchedVideoAd is needed before the next play.
            adViewState = Default_State;
        } catch (Throwable e) {
            // Catches Throwable, so any error during launch reaches the listener with its message
            // and resets the state.
            e.printStackTrace();
            if (videoAdListener != null) {
                videoAdListener.onVideoAdFailed(e.getMessage());
            }
            adViewState = Default_State;
        }
    }

}
