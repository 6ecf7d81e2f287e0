/*
 * Drives every ad format through one session under Robolectric, with this class as each listener
 * so that every callback is printed. run points the HTTP layer at a StandInAdServer through the
 * tormevex.server property. For each format it then builds the view, polls with waitFor until its
 * front WebView exists, and reports the page finished through the shadow WebViewClient. The video
 * part follows the recorded Intents: playVideoAd leads to VideoAdActivity2, a tap on its page
 * leads to DownloadService, and that service leads to the installer. videoReady is the one state
 * shared between the callbacks and run.
 */
package com.tormevex.ad.view;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.tormevex.ad.video.VideoPlayerView;
import com.tormevex.listener.AdBannerListener;
import com.tormevex.listener.FullScreenAdListener;
import com.tormevex.listener.InterstitialAdListener;
import com.tormevex.listener.VideoAdListener;
import com.tormevex.sdk.DownloadService;
import com.tormevex.sdk.TormeVexVideo;
import com.tormevex.server.StandInAdServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The ad library on Robolectric against the stand-in ad server: a banner, an interstitial, a
 * full-screen ad and a video ad, once each, printing every listener callback. Robolectric's
 * WebView and VideoView do not load or play by themselves, so the example reports the page
 * finished and the video prepared and complete, as the phone would; the taps are the user's.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsExample implements AdBannerListener, InterstitialAdListener, FullScreenAdListener, VideoAdListener {
    private static final String KEY = "demo key";
    /**
     * Set by onVideoAdReady; run waits on it so that playVideoAd is only called once the ad was
     * reported ready, or fails with a timeout.
     */
    private boolean videoReady;

    public static void main(String[] args) {
        // Makes Robolectric instrument the Android jar itself instead of using its preinstrumented
        // jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Exits with 0 only when the test passed; any failure, including a waitFor timeout, gives
        // 1.
        System.exit(JUnitCore.runClasses(AdsExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInAdServer server = new StandInAdServer().start();
        // HttpRequester swaps the scheme and host of every request URL for this value, so all ad
        // and tracking traffic reaches this server.
        System.setProperty("tormevex.server", server.url());
        Application app = RuntimeEnvironment.getApplication();
        // Gives the secure settings an ANDROID_ID to read; the device id for requests is only set
        // when one is accepted (see AdSdk.init).
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c0d7e1b4a56");
        // setup runs the activity through create, start and resume, so views added to it are
        // attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);

        System.out.println("-- banner");
        final AdBannerView banner = new AdBannerView(activity, KEY);
        banner.setAdListener(this);
        screen.addView(banner);
        // The banner's ad arrives asynchronously: the request runs on a worker thread and its
        // result is posted to the main looper, which waitFor idles between polls.
        waitFor(() -> banner.frontWebView != null);
        // Robolectric's WebView never finishes loading by itself, so the finish is reported by
        // hand before the banner can show.
        pageLoaded(banner.frontWebView);

        System.out.println("-- interstitial");
        final InterstitialAd interstitial = new InterstitialAd(activity, KEY);
        interstitial.setInterstitialAdListener(this);
        interstitial.loadInterstitialAd();
        waitFor(() -> interstitial.frontWebView != null);
        pageLoaded(interstitial.frontWebView);
        interstitial.showInterstitialAd(activity);
        // Runs whatever showInterstitialAd posted before the window list is read.
        idle();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(activity.getWindowManager());
        // The interstitial's window is the last view added to the window manager; the first
        // ImageButton found depth-first in it is clicked, as a user's tap.
        find(windows.getViews().get(windows.getViews().size() - 1), ImageButton.class).performClick();

        System.out.println("-- full screen");
        FrameLayout holder = new FrameLayout(activity);
        screen.addView(holder);
        final FullScreenAd fullScreen = new FullScreenAd(activity, holder, KEY, this, 5000);
        waitFor(() -> fullScreen.frontWebView != null);
        // The full-screen view is told that its page started as well as finished, in the order a
        // real WebView reports them.
        shadowOf(fullScreen.frontWebView).getWebViewClient().onPageStarted(fullScreen.frontWebView, "about:blank", null);
        pageLoaded(fullScreen.frontWebView);

        System.out.println("-- video");
        TormeVexVideo.getInstance().init(activity, KEY, this);
        TormeVexVideo.getInstance().fetchedVideoAd();
        waitFor(() -> videoReady);
        TormeVexVideo.getInstance().playVideoAd();
        // Robolectric records started activities instead of launching them, so the video activity
        // is built here from the Intent playVideoAd started.
        Intent play = shadowOf(app).getNextStartedActivity();
        ActivityController<VideoAdActivity2> video = Robolectric.buildActivity(VideoAdActivity2.class, play).setup();
        View content = video.get().findViewById(android.R.id.content);
        VideoView player = find(find(content, VideoPlayerView.class), VideoView.class);
        // VideoPlayerView's listener ignores the MediaPlayer argument, so null is enough; it marks
        // the player prepared and starts play and the progress reports.
        shadowOf(player).getOnPreparedListener().onPrepared(null);
        idle();
        // Completion stops the progress posts and reports onComplete, after which the page under
        // the video is looked up.
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        idle();
        WebView page = find(content, WebView.class);
        // A down and an up at (1,1) make one tap on the page; the tap is what starts the download
        // service read below.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent download = shadowOf(app).getNextStartedService();
        System.out.println("download service: " + download.getStringExtra(ExtraKeys.URL));
        // The service is created and given one start command, with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        // The download finishes asynchronously, so the installer activity is polled for instead of
        // read at once.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        System.out.println("installer: " + install.getType() + " " + install.getData());
        video.pause().stop().destroy();

        // Tracking hits reach the server from worker threads, so the last two events are waited
        // for before the counts are printed.
        waitFor(() -> server.hits("down_succ") > 0 && server.hits("install_start") > 0);
        for (String track : new String[]{"show", "impression", "click", "video_start", "down_start", "down_succ", "install_start"}) {
            System.out.println("server tracked " + track + ": " + server.hits(track));
        }
        server.stop();
    }

    /**
     * Runs everything queued on the main looper up to now.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for up to 20000 ms, idling the main looper on each turn so that posted
     * callbacks are delivered. The condition is checked before the first idle. An exception thrown
     * by the condition propagates, and the AssertionError on timeout fails the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(20);
        }
    }

    /**
     * Reports the page as finished with the URL about:blank, then idles so that whatever the view
     * does next runs.
     */
    static void pageLoaded(WebView webView) {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        idle();
    }

    /**
     * Depth-first search that checks the view itself before its children, returning the first
     * match or null.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // The loop condition rechecks instanceof, so a leaf view goes round no times and yields
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each listener method only prints; onVideoAdReady is the only one that also changes state.
     */
    @Override public void onAdShow(AdBannerView view) { System.out.println("banner onAdShow"); }
    @Override public void onAdClose() { System.out.println("banner onAdClose"); }
    @Override public void onAdError(String message) { System.out.println("banner onAdError " + message); }
    @Override public void onInterstitialAdReady() { System.out.println("interstitial onInterstitialAdReady"); }
    @Override public void onInterstitialAdShow() { System.out.println("interstitial onInterstitialAdShow"); }
    @Override public void onInterstitialAdClose() { System.out.println("interstitial onInterstitialAdClose"); }
    @Override public void onInterstitialAdFailed(String message) { System.out.println("interstitial onInterstitialAdFailed " + message); }
    @Override public void onFullScreenAdShow() { System.out.println("full screen onFullScreenAdShow"); }
    @Override public void onFullScreenAdDismiss() { System.out.println("full screen onFullScreenAdDismiss"); }
    @Override public void onFullScreenAdFailed(String message) { System.out.println("full screen onFullScreenAdFailed " + message); }
    @Override public void onVideoAdReady() { videoReady = true; System.out.println("video onVideoAdReady"); }
    @Override public void onVideoAdFailed(String message) { System.out.println("video onVideoAdFailed " + message); }
    @Override public void onVideoAdPlayProgress(int time, int duration) { System.out.println("video onVideoAdPlayProgress " + time + "/" + duration); }
    @Override public void onVideoAdPlayComplete() { System.out.println("video onVideoAdPlayComplete"); }
    @Override public void onVideoAdPlayFailed(String message) { System.out.println("video onVideoAdPlayFailed " + message); }
    @Override public void onVideoAdClose() { System.out.println("video onVideoAdClose"); }
}
