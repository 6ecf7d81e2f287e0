/*
 * Runs each ad kind end to end under Robolectric against a local StandInAdServer. The test class
 * is itself every listener, so each callback lands as one text entry in events, and the tests
 * compare that list with the server's request log and hit counts. setUp points the SDK at the
 * server through a system property and clears static state the SDK keeps between tests. Work on
 * background threads is awaited with waitFor, and work posted to the main looper is run with idle
 * before checking.
 */
package com.tormevex.ad.view;

import static com.tormevex.ad.view.AdsExample.find;
import static com.tormevex.ad.view.AdsExample.idle;
import static com.tormevex.ad.view.AdsExample.pageLoaded;
import static com.tormevex.ad.view.AdsExample.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.tormevex.ad.core.AdSdk;
import com.tormevex.ad.core.DeviceInfo;
import com.tormevex.ad.video.VideoPlayerView;
import com.tormevex.ads.util.DownloadRecord;
import com.tormevex.ads.util.FileDownloader;
import com.tormevex.ads.util.HashUtil;
import com.tormevex.ads.util.NetworkMonitor;
import com.tormevex.ads.util.PrefsHelper;
import com.tormevex.ads.util.RecordDao;
import com.tormevex.listener.AdBannerListener;
import com.tormevex.listener.FullScreenAdListener;
import com.tormevex.listener.InterstitialAdListener;
import com.tormevex.listener.VideoAdListener;
import com.tormevex.sdk.DownloadService;
import com.tormevex.sdk.TormeVexVideo;
import com.tormevex.server.StandInAdServer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Each ad against the stand-in ad server, from the app's first call to the server's tracking. */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest implements AdBannerListener, InterstitialAdListener, FullScreenAdListener, VideoAdListener {
    /**
     * Callbacks in arrival order, each as its name plus any arguments, for example
     * onVideoAdPlayProgress 0/0.
     */
    private final List<String> events = new ArrayList<String>();
    /**
     * A new server for each test, stopped in tearDown, so request logs and hit counts belong to
     * this test alone.
     */
    private StandInAdServer server;
    private Application app;
    private Activity activity;
    /**
     * Root view that banners and full-screen ads are added to.
     */
    private FrameLayout screen;

    @Before
    public void setUp() throws Exception {
        server = new StandInAdServer().start();
        // The SDK takes its server address from this property; tearDown clears it so no later test
        // reaches a stopped server.
        System.setProperty("tormevex.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // A fixed Android id, which bannerShowsTheServersAd finds again as the request's device
        // id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d7e1b4a56");
        // Cleared so the device id is read anew from the value just set, not kept from an earlier
        // test.
        DeviceInfo.deviceId = null;
        // Zeroed so this test's first interstitial and full-screen requests are not held back by
        // an earlier test's request time.
        AdSdk.interstitialRequestTime = 0;
        AdSdk.fullScreenRequestTime = 0;
        // Video state goes back to default so an earlier test's playback does not carry over.
        VideoAdManager.adViewState = VideoAdManager.Default_State;
        for (Class<?> singleton : new Class<?>[]{PrefsHelper.class, NetworkMonitor.class}) {
            // Built anew on this test's application, not kept from the first test's.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The activity is fully set up and given window focus before any ad is attached to its
        // views.
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        screen = new FrameLayout(activity);
        activity.setContentView(screen);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("tormevex.server");
    }

    /**
     * Finds the last ad request the server logged; each log entry is the method and path, a space
     * and then the body, so the text after the prefix is parsed as JSON. With no ad request
     * logged, last stays null and substring throws a NullPointerException.
     */
    private JSONObject lastAdRequest() throws Exception {
        String last = null;
        for (String request : server.requests()) {
            last = request.startsWith("POST /Api/AdTrack/index ") ? request : last;
        }
        return new JSONObject(last.substring("POST /Api/AdTrack/index ".length()));
    }

    @Test
    public void bannerShowsTheServersAd() throws Exception {
        // The key has spaces and capitals; the request below shows it sent as demokey, trimmed,
        // spaces removed and lowercased.
        final AdBannerView banner = new AdBannerView(activity, " Demo Key ");
        banner.setAdListener(this);
        screen.addView(banner);
        // The ad request runs off the main thread; frontWebView is set once the reply has been
        // turned into a page.
        waitFor(() -> banner.frontWebView != null);
        JSONObject request = lastAdRequest();
        assertEquals("demokey", request.getJSONObject(ExtraKeys.HEAD).getString(ExtraKeys.MAGIC_KEY));
        // The app id is the test application's package name.
        assertEquals("net.brarenix.fgame", request.getString(ExtraKeys.APP_ID));
        assertEquals("3f2a9c0d7e1b4a56", request.getString(ExtraKeys.DEVICE_ID));
        assertEquals(320, request.getInt("adwidth"));
        // Each banner request adds one to today's banner count kept in PrefsHelper.
        assertEquals(1, PrefsHelper.getInstance(app).getBannerTimes());

        // pageLoaded drives the page's finish callback, which is when the banner reports onAdShow.
        pageLoaded(banner.frontWebView);
        assertEquals("[onAdShow]", events.toString());
        // The show ping reaches the server on another thread, so it is awaited instead of asserted
        // at once.
        waitFor(() -> server.hits("show") == 1);
        // The close button is the banner's ImageButton.
        find(banner, ImageButton.class).performClick();
        assertEquals("[onAdShow, onAdClose]", events.toString());

        // Another banner coming and going leaves this one on screen, and two minutes after the
        // close it shows the new ad, not the closed one.
        AdBannerView other = new AdBannerView(activity, "key");
        screen.addView(other);
        screen.removeView(other);
        // idleFor moves the main looper's clock forward, running at once the tasks delayed within
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // The new ad loads into the back WebView while the closed one stays in front.
        waitFor(() -> banner.backWebView != null);
        WebView latest = banner.backWebView;
        pageLoaded(latest);
        assertTrue(find(banner, WebView.class) == latest);
        assertEquals("[onAdShow, onAdClose, onAdShow]", events.toString());
    }

    @Test
    public void missingDeviceIdAndConfigStopRequestsUntilTheNextDay() throws Exception {
        // With this Android id both ads fail before any request goes out, with the error text
        // checked below.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "000000000000000");
        AdBannerView banner = new AdBannerView(activity, "key");
        banner.setAdListener(this);
        screen.addView(banner);
        InterstitialAd interstitial = new InterstitialAd(activity, "key");
        interstitial.setInterstitialAdListener(this);
        interstitial.loadInterstitialAd();
        // Both failures arrive at once, with no waiting in between.
        assertEquals("[onAdError 参数错误, onInterstitialAdFailed 参数错误]", events.toString());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d7e1b4a56");
        // A saved config whose status is false turns ads off for the key off.
        AdUtils.saveConfig(app, "{\"status\":false}", "off");
        assertEquals(false, AdUtils.readConfig("off", "status"));
        screen.addView(new AdBannerView(activity, "off"));
        // A frequency of 1 allows one show a day for the key capped; the counts and show days
        // saved below mark today's one as used.
        AdUtils.saveConfig(app, "{\"frequency\":1}", "capped");
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        prefs.setBannerTimes(1);
        prefs.saveBannerShowDay();
        prefs.setInterTimes(1);
        prefs.saveInterShowDay();
        screen.addView(new AdBannerView(activity, "capped"));
        new InterstitialAd(activity, "capped").loadInterstitialAd();
        // Gives any request thread time to reach the server before the count is checked.
        Thread.sleep(300);
        idle();
        // None of the three ads, whether turned off or capped, reached the server.
        assertEquals(0, server.requests().size());

        // Any day number other than today; when today is day 1 it picks 2, so the result is never
        // 0.
        int otherDay = DeviceInfo.getCurrentDay() == 1 ? 2 : DeviceInfo.getCurrentDay() - 1;
        // Moving both saved show days to another day makes the capped counts belong to a past day.
        app.getSharedPreferences("TormeVexAd", 0).edit().putInt("b_lasttime", otherDay).putInt("i_lasttime", otherDay).commit();
        screen.addView(new AdBannerView(activity, "capped"));
        new InterstitialAd(activity, "capped").loadInterstitialAd();
        // Both capped ads now request again.
        waitFor(() -> server.requests().size() == 2);
        // Still 1: the old day's count was dropped and today's one request counted.
        assertEquals(1, prefs.getBannerTimes());
        assertEquals(1, prefs.getInterTimes());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() throws Exception {
        // Made offline with the application's context; loaded once the network is back.
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // No active network while the ad is built.
        shadowOf(network).setActiveNetworkInfo(null);
        // Built with the application context; the activity is only handed over at show time.
        final InterstitialAd ad = new InterstitialAd(app, "key");
        // The network is back before the load starts.
        shadowOf(network).setActiveNetworkInfo(online);
        ad.setInterstitialAdListener(this);
        ad.loadInterstitialAd();
        waitFor(() -> ad.frontWebView != null);
        // The interstitial's request carries ad type 3, while full-screen carries 4.
        assertEquals(3, lastAdRequest().getJSONObject(ExtraKeys.AD_PARAMS).getInt(ExtraKeys.AD_TYPE));
        // Not ready until the page has finished loading.
        assertFalse(ad.isInterstitialAdReady());
        pageLoaded(ad.frontWebView);
        assertTrue(ad.isInterstitialAdReady());

        // onInterstitialAdShow only arrives after the main looper runs.
        ad.showInterstitialAd(activity);
        idle();
        assertEquals("[onInterstitialAdReady, onInterstitialAdShow]", events.toString());
        waitFor(() -> server.hits("show") == 1);
        // The ad is shown as a window added through the activity's window manager, and the last
        // view added there is taken as the ad.
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(activity.getWindowManager());
        View overlay = windows.getViews().get(windows.getViews().size() - 1);
        // A set token shows the window is tied to the activity's window.
        assertTrue(((WindowManager.LayoutParams) overlay.getLayoutParams()).token != null);
        // Tapping the overlay's close button gives the third event.
        find(overlay, ImageButton.class).performClick();
        assertEquals("onInterstitialAdClose", events.get(2));
        // Without a new load there is nothing to show again.
        ad.showInterstitialAd(activity);
        idle();
        // Still three events: no second onInterstitialAdShow.
        assertEquals(3, events.size());

        // A second load inside the request interval is dropped without a callback.
        int requests = server.requests().size();
        ad.loadInterstitialAd();
        // Long enough that a request, had one started, would have been logged.
        Thread.sleep(200);
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void interstitialAndFullScreenReportTheServersRefusal() throws Exception {
        // The server answers an empty magic key with a refusal.
        InterstitialAd ad = new InterstitialAd(activity, "");
        ad.setInterstitialAdListener(this);
        ad.loadInterstitialAd();
        // The full-screen ad loads as soon as it is built; it has no separate load call.
        new FullScreenAd(activity, screen, "", this, 3000);
        waitFor(() -> events.size() == 2);
        // The two ads word the same refusal differently: the interstitial adds the prefix error
        // msg.
        assertTrue(events.contains("onInterstitialAdFailed error msg unknown magic key"));
        assertTrue(events.contains("onFullScreenAdFailed unknown magic key"));
        // A refused request leaves the full-screen request time unset, so a retry is not held
        // back.
        assertEquals(0, AdSdk.fullScreenRequestTime);
    }

    @Test
    public void fullScreenCoversItsHolder() throws Exception {
        final FullScreenAd ad = new FullScreenAd(activity, screen, "key", this, 1000);
        waitFor(() -> ad.frontWebView != null);
        assertEquals(4, lastAdRequest().getJSONObject(ExtraKeys.AD_PARAMS).getInt(ExtraKeys.AD_TYPE));
        // onPageStarted is fired by hand so the ad's client sees a start before the finish, as in
        // a real load.
        shadowOf(ad.frontWebView).getWebViewClient().onPageStarted(ad.frontWebView, "about:blank", null);
        pageLoaded(ad.frontWebView);
        assertEquals("[onFullScreenAdShow]", events.toString());
        // The holder ends with the ad's WebView as its only child.
        assertEquals(1, screen.getChildCount());
        assertTrue(screen.getChildAt(0) == ad.frontWebView);
        waitFor(() -> server.hits("show") == 1);

        // A second full-screen ad right after the first is refused at once through the listener,
        // with the message checked below.
        new FullScreenAd(activity, screen, "key", this, 1000);
        assertEquals("onFullScreenAdFailed 请求过于频繁!", events.get(1));
    }

    @Test
    public void videoIsCachedPlayedAndClosed() throws Exception {
        // TormeVexVideo is a singleton; init takes the activity, key and this listener, and
        // fetchedVideoAd starts the request.
        TormeVexVideo.getInstance().init(activity, "key", this);
        TormeVexVideo.getInstance().fetchedVideoAd();
        waitFor(() -> events.contains("onVideoAdReady"));
        assertTrue(TormeVexVideo.getInstance().isVideoReady());
        JSONObject request = lastAdRequest();
        // Video requests put their type under params, not under ad_params as the other ads do.
        assertEquals(1, request.getJSONObject(ExtraKeys.PARAMS).getInt(ExtraKeys.TYPE));
        String videoUrl = server.url() + "/video.mp4";
        // The video is cached in the download folder under the MD5 of its URL plus .mp4.
        assertTrue(new File(FileDownloader.storageDir, HashUtil.hash(videoUrl) + ".mp4").exists());
        // The same URL can also be fetched to another name, and download reports success.
        assertTrue(FileDownloader.download(new File(FileDownloader.storageDir, "again.mp4"), videoUrl));

        // Playing uses up the cached ad, so it is not ready again until the next fetch.
        TormeVexVideo.getInstance().playVideoAd();
        assertFalse(TormeVexVideo.getInstance().isVideoReady());
        // playVideoAd starts VideoAdActivity2; Robolectric only records the intent, so the
        // activity is built from it by hand.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoAdActivity2.class.getName(), play.getComponent().getClassName());
        ActivityController<VideoAdActivity2> video = Robolectric.buildActivity(VideoAdActivity2.class, play).setup();
        View content = video.get().findViewById(android.R.id.content);
        VideoView player = find(find(content, VideoPlayerView.class), VideoView.class);
        // The player reads the cached file in the TormeVexVideo folder, not the network URL.
        assertTrue(shadowOf(player).getVideoURIString().endsWith("/TormeVexVideo/" + HashUtil.hash(videoUrl) + ".mp4"));
        // Prepared and completed are fired by hand, each followed by idle so the work they post
        // runs.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        idle();
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        idle();
        // After completion the ad's page, held in the WebView's parent, is made visible.
        assertEquals(View.VISIBLE, ((View) find(content, WebView.class).getParent()).getVisibility());
        // Ending the activity is what reports onVideoAdClose.
        video.pause().stop().destroy();
        // The shadow player gives no position or length, so the single progress event reads 0/0.
        assertEquals(Arrays.asList("onVideoAdReady", "onVideoAdPlayProgress 0/0", "onVideoAdPlayComplete", "onVideoAdClose"), events);
        // The video-start and impression pings each reach the server once.
        waitFor(() -> server.hits("video_start") == 1 && server.hits("impression") == 1);
    }

    @Test
    public void videoOfAnInstalledAppOrAnUnreachableServerFails() throws Exception {
        // Marking the advertised package installed makes the SDK drop the server's video ad, so
        // the fetch fails with the message checked below.
        PackageInfo installed = new PackageInfo();
        installed.packageName = StandInAdServer.ADVERTISED_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(installed);
        TormeVexVideo.getInstance().init(activity, "key", this);
        TormeVexVideo.getInstance().fetchedVideoAd();
        waitFor(() -> !events.isEmpty());
        assertEquals("[onVideoAdFailed Video Ad not found]", events.toString());

        // Nothing listens on port 1 of this host, so the next fetch fails on the connection; only
        // the message's start is checked because the rest comes from the error.
        System.setProperty("tormevex.server", "http://127.0.0.1:1");
        TormeVexVideo.getInstance().fetchedVideoAd();
        waitFor(() -> events.size() == 2);
        // The event itself is the assertion's message, so a failure shows what arrived.
        assertTrue(events.get(1), events.get(1).startsWith("onVideoAdFailed "));
        assertFalse(TormeVexVideo.getInstance().isVideoReady());
    }

    @Test
    public void tappedVideoAdDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // A play info built by hand, with tracking lists for the click, download and install-start
        // events and empty lists for the rest.
        AdPlayInfo info = new AdPlayInfo();
        info.setVideoUrl(server.url() + "/video.mp4");
        info.setLandingPage(server.url() + "/app.apk");
        // A one-link page is enough for the link handling below.
        info.setHtml("<a href='x'>ad</a>");
        info.setPkg(StandInAdServer.ADVERTISED_PACKAGE);
        // Touch is on, so a tap on the page counts as a click.
        info.setTouchEnabled(true);
        ArrayList<String> none = new ArrayList<String>();
        info.setImpressionUrls(none);
        info.setVideoStartUrls(none);
        info.setInstallSuccUrls(none);
        info.setInstallStartUrls(new ArrayList<String>(Arrays.asList(server.url() + "/track/install_start")));
        info.setActiveUrls(none);
        info.setClickUrls(new ArrayList<String>(Arrays.asList(server.url() + "/track/click")));
        info.setDownStartUrls(new ArrayList<String>(Arrays.asList(server.url() + "/track/down_start")));
        info.setDownSuccUrls(new ArrayList<String>(Arrays.asList(server.url() + "/track/down_succ")));
        // The info reaches the activity as the play_info extra.
        Intent play = new Intent(app, VideoAdActivity2.class).putExtra("play_info", info);
        VideoAdActivity2 video = Robolectric.buildActivity(VideoAdActivity2.class, play).setup().get();
        WebView page = find(video.findViewById(android.R.id.content), WebView.class);
        // A followed link loads once, in the page itself, and the page gets no location.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.url() + "/landing"));
        final boolean[] located = {true};
        // The callback records whether location was allowed; starting at true shows the prompt
        // really answered false.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(server.url(), (origin, allow, retain) -> located[0] = allow);
        assertFalse(located[0]);
        // An ACTION_UP at (1,1) on the page counts as the ad's click: the activity finishes, the
        // record is saved and the download service is started.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(video.isFinishing());
        // The saved record is found by package alone.
        DownloadRecord saved = RecordDao.findRecord(app, null, StandInAdServer.ADVERTISED_PACKAGE);
        assertEquals(server.url() + "/app.apk", saved.getUrl());
        // Each tracking list is saved as one string, every URL followed by @@.
        assertEquals(server.url() + "/track/down_succ@@", saved.getDownloadSucc());

        // The service Robolectric recorded is started by hand; its download runs on its own
        // thread, so the installer intent is awaited.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(server.url() + "/app.apk", download.getStringExtra(ExtraKeys.URL));
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The whole file arrived: the server's APK is 22 bytes.
        assertEquals(22, apk.length());
        DownloadRecord record = RecordDao.findRecord(app, null, StandInAdServer.ADVERTISED_PACKAGE);
        // The record now points at the downloaded file.
        assertEquals(apk.getAbsolutePath(), record.getFilePath());
        // Stamped with today's day, the record shows up among today's records.
        assertTrue(RecordDao.getTodayRecords(app).toString().contains(StandInAdServer.ADVERTISED_PACKAGE));
        // Every tracking URL, from the click in the page to the install start, is hit exactly
        // once.
        waitFor(() -> server.hits("click") == 1 && server.hits("down_start") == 1 && server.hits("down_succ") == 1
                && server.hits("install_start") == 1);
    }

    @Test
    public void apkOfAnAdWithoutAPackageIsFoundByUrlAndOpensTheInstaller() throws Exception {
        // A record with no package, so the service can only find it by URL; the query keeps the
        // last path segment, and so the file name, app.apk.
        DownloadRecord saved = new DownloadRecord();
        saved.setUrl(server.url() + "/app.apk?ad=2");
        saved.setDownloadStart(server.url() + "/track/down_start@@");
        saved.setDownloadSucc(server.url() + "/track/down_succ@@");
        RecordDao.saveRecord(app, saved);
        Bundle extras = new Bundle();
        extras.putString(ExtraKeys.URL, saved.getUrl());
        // The action b is set on the intent but the service never reads it.
        DownloadService.actionDownloadService(app, "b", extras);
        Intent download = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(22, new File(install.getData().getPath()).length());
        // With no package the record went through saveRecord and now carries today's day.
        assertTrue(RecordDao.getTodayRecords(app).toString().contains(saved.getUrl()));
        // Both tracking fields the record holds are hit once.
        waitFor(() -> server.hits("down_start") == 1 && server.hits("down_succ") == 1);
    }

    /**
     * Each listener method adds its name and any arguments to events, which the tests compare as
     * text.
     */
    @Override public void onAdShow(AdBannerView view) { events.add("onAdShow"); }
    @Override public void onAdClose() { events.add("onAdClose"); }
    @Override public void onAdError(String message) { events.add("onAdError " + message); }
    @Override public void onInterstitialAdReady() { events.add("onInterstitialAdReady"); }
    @Override public void onInterstitialAdShow() { events.add("onInterstitialAdShow"); }
    @Override public void onInterstitialAdClose() { events.add("onInterstitialAdClose"); }
    @Override public void onInterstitialAdFailed(String message) { events.add("onInterstitialAdFailed " + message); }
    @Override public void onFullScreenAdShow() { events.add("onFullScreenAdShow"); }
    @Override public void onFullScreenAdDismiss() { events.add("onFullScreenAdDismiss"); }
    @Override public void onFullScreenAdFailed(String message) { events.add("onFullScreenAdFailed " + message); }
    @Override public void onVideoAdReady() { events.add("onVideoAdReady"); }
    @Override public void onVideoAdFailed(String message) { events.add("onVideoAdFailed " + message); }
    @Override public void onVideoAdPlayProgress(int time, int duration) { events.add("onVideoAdPlayProgress " + time + "/" + duration); }
    @Override public void onVideoAdPlayComplete() { events.add("onVideoAdPlayComplete"); }
    @Override public void onVideoAdPlayFailed(String message) { events.add("onVideoAdPlayFailed " + message); }
    @Override public void onVideoAdClose() { events.add("onVideoAdClose"); }
}
