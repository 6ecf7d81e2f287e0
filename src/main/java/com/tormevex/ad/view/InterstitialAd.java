/*
 * Loads an interstitial ad and shows it later in an overlay on request. loadInterstitialAd checks
 * network, request interval, any pending request, an enable flag and a daily cap, then posts a
 * JSON request. onResult builds an AdWebView from the returned HTML, and the web callback's
 * onPageLoaded marks the ad loaded and notifies the listener. showInterstitialAd sizes that view
 * for the current orientation and wraps it with a dimmed background and a close button. It then
 * hands it to InterstitialOverlay, posting the show and tracking to the main thread. adViewState
 * and isLoaded gate this sequence: set listener, load, wait for ready, show.
 */
package com.tormevex.ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tormevex.ad.net.HttpRequester;
import com.tormevex.ad.net.NetResponse;
import com.tormevex.ad.net.NetResponse.AdCallback;
import com.tormevex.ad.core.AdData;
import com.tormevex.ad.core.AdResponseParser;
import com.tormevex.ad.core.AdSdk;
import com.tormevex.ad.core.AdSizes;
import com.tormevex.ad.core.AdWebView;
import com.tormevex.ad.core.DeviceInfo;
import com.tormevex.ads.util.Logger;
import com.tormevex.ads.util.NetworkMonitor;
import com.tormevex.ads.util.PrefsHelper;
import com.tormevex.listener.InterstitialAdListener;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 插屏广告类
 */
public class InterstitialAd implements AdCallback {
	/**
	 * Idle state; a new load may start.
	 */
	static final int Default_State = 0;
	/**
	 * Set while the ad request is in flight. A failure, a server error or the page finishing reset
	 * it to Default_State.
	 */
	static final int Request_State = 1; 
	protected int adViewState;

	/**
	 * True from onPageLoaded until the show runnable completes or destory runs.
	 */
	private boolean isLoaded;
	private String magic_key;
	private Context context;
	// WebViews
	protected AdWebView frontWebView;// 前置webview
	// AdView size
	private int adSize = -1;
	// Listeners
	private InterstitialAdListener interstitialAdListener;

	/**
	 * Last successful response; showTrack reads its showUrls, and any exception there is caught.
	 */
	private AdData ad;

	/**
	 * Minimum milliseconds between requests; the "interval" config value in seconds overrides it,
	 * for example "30" gives 30000.
	 */
	private int requestInterval = 8000;

	private AdWebClient adWebClient;

	public InterstitialAd(Context context, String magic_key) {
		init(context, magic_key);
	}

	private void init(Context context, String magic_key) {
		this.context = context;
		if (this.adSize == -1) {
			this.adSize = AdSizes.getInterstitialSize();// 初始化广告尺寸
		
		}
		// Spaces are removed and letters lower-cased, for example " AbC 12" becomes "abc12". The
		// field is used for config lookups and the request, while the SDK init on the next line
		// receives the raw parameter.
		this.magic_key = magic_key.replace(" ", "").toLowerCase(); 
		AdSdk.getInstance().init(context, magic_key);// 初始化SDK
		this.adWebClient = new AdWebClient(context);
		adWebClient.webCallback = new InterstitialWebCallback();
		// With no network, init stops here; a listener cannot yet be set from the constructor,
		// and loadInterstitialAd checks the network again.
		if (!NetworkMonitor.getInstance(context).isNetworkConnected()) {
			if (this.interstitialAdListener != null) {
				this.interstitialAdListener.onInterstitialAdFailed("Network Error");
			}
			return;
		}
	}

	/**
	 * send ad show track pings
	 */
	private void showTrack() {
		try {
			for (String url : ad.showUrls) {
				HttpRequester.send(url, null, 261, new TrackCallback(), this);
				Logger.debug("debug_init", "interstitialAD send show Track");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * destroy interstitialAd; the interstitialAd can't be resumed !
	 */
	public void destory() {
		try {
			this.adViewState = Default_State;
			InterstitialOverlay.dismiss(false);
			if (frontWebView != null) {
				frontWebView.destroy();
			}
			interstitialAdListener = null;
			isLoaded = false;
		} catch (Throwable e) {

		}
	}

	protected InterstitialAdListener getInterstitialAdListener() {
		return interstitialAdListener;
	}

	/**
	 * is interstitialAd ready to show
	 * 
	 * @return boolean
	 */
	public boolean isInterstitialAdReady() {
		return isLoaded;
	}

	/**
	 * load interstitialAd creative resource
	 */
	public void loadInterstitialAd() {
		try {
			
			if (!NetworkMonitor.getInstance(context).isNetworkConnected()) {
				if (this.interstitialAdListener != null) {
					this.interstitialAdListener.onInterstitialAdFailed("network error!");
				}
				return;
			}
			
			// A non-numeric interval throws NumberFormatException, which the Throwable catch turns
			// into a failure callback.
			if(AdUtils.readConfig(magic_key, "interval") != null)
			   this.requestInterval = (Integer.parseInt(AdUtils.readConfig(magic_key, "interval").toString()))*1000;
			// Throttled, pending and disabled loads return with no listener callback. Example: the
			// last request was 5000 ms ago and the interval is 8000, so the call returns.
			if (Math.abs(AdSdk.interstitialRequestTime - System.currentTimeMillis()) < requestInterval)
				return;
			if (this.adViewState == Request_State) {
				return;
			}
		    if(AdUtils.readConfig(magic_key, "status") != null){
		    	// Boolean.parseBoolean yields false for anything but "true" in any case, so any
		    	// other value disables loading.
		    	boolean status = Boolean.parseBoolean(AdUtils.readConfig(magic_key, "status").toString());
		    	if(!status)
		    	   return;
		    }
		    int num = 0;
		    int local_times = 0;
		    if(AdUtils.readConfig(magic_key, "frequency") != null){
		    	num = Integer.parseInt(AdUtils.readConfig(magic_key, "frequency").toString());
		    	local_times = PrefsHelper.getInstance(context).getInterTimes();
		    	Logger.info("InterstitialAd", ""+num + " <---> "+local_times);
		    	// The daily cap: with frequency 3, requests continue while today's stored count is 0
		    	// through 2. A count from an earlier day does not block; it is reset below.
		    	if(local_times >= num && PrefsHelper.getInstance(context).getInterLastShowTime() == DeviceInfo.getCurrentDay())
		    	    return;
		    }
			// Every early exit after this point resets the state to Default_State.
			isLoaded = false;
			this.adViewState = Request_State;
			JSONObject json = new JSONObject();
			JSONObject adParams = new JSONObject();
			adParams.put(ExtraKeys.MAGIC_KEY, magic_key);
			adParams.put(ExtraKeys.AD_TYPE, 3);
			json.put(ExtraKeys.AD_PARAMS, adParams);
			if (AppInfo.appId != null && DeviceInfo.deviceId != null) {
				json.put(ExtraKeys.APP_ID, AppInfo.appId);
				json.put(ExtraKeys.DEVICE_SN, DeviceInfo.deviceId);
			} else {
				if (this.interstitialAdListener != null) {
					this.interstitialAdListener.onInterstitialAdFailed("参数错误");
				}
				this.adViewState = Default_State;
				return;
			}
			json.put("adwidth", AdSizes.getWidth(adSize));
			json.put("adheight", AdSizes.getHeight(adSize));
			json.put(ExtraKeys.PLATFORM, 4);

			Logger.info("interstitialAd", json.toString());
			HttpRequester.send("https://mob.adserver.example/Api/AdTrack/index", new StringEntity(json.toString(), "utf-8"), null, 256, new AdResponseParser(), this);

			// Static and shared with other instances, so one instance's request throttles the
			// others.
			AdSdk.interstitialRequestTime = System.currentTimeMillis();

			// On a new day the count restarts at 1 and the day is saved; otherwise it becomes
			// local_times + 1. Without a "frequency" config, local_times stays 0, so the same-day
			// count is written as 1.
			int time = DeviceInfo.getCurrentDay();
			if(PrefsHelper.getInstance(context).getInterLastShowTime() != time){
				PrefsHelper.getInstance(context).setInterTimes(1);
				PrefsHelper.getInstance(context).saveInterShowDay();
			}else{
				PrefsHelper.getInstance(context).setInterTimes(local_times + 1);
			}
			
		} catch (Throwable e) {
			e.printStackTrace();
			// Resetting the state lets the next load proceed after a parse or send error.
			this.adViewState = Default_State;
			if (this.interstitialAdListener != null) {
				this.interstitialAdListener.onInterstitialAdFailed(e.getMessage());
			}
		}
	}

	@Override
	public void onError(Object object) {
		Logger.info("InterstitialAd", "onError " + object.toString());
		NetResponse response = (NetResponse) object;
		// Only the ad request (code 256) changes state; tracking replies with 261 fall through.
		if (response.code == 256) {
			if (this.interstitialAdListener != null) {
				this.interstitialAdListener.onInterstitialAdFailed("error msg " + response.error.message);
			}
			this.adViewState = Default_State;
		}
	}

	@Override
	public void onResult(Object object) {
		NetResponse response = (NetResponse) object;
		String html = null;
		if (response.code == 256) {
			AdData adEntity = (AdData) response.data;
			Logger.info(" onResult  ", "code " + adEntity.code);
			// isLoaded stays false here; the ad becomes ready only when the page finishes loading.
			if (adEntity.code == 0) {
				html = adEntity.html;
				frontWebView = new AdWebView(context);
				frontWebView.setAd(adEntity);
				WebSettings webSetting = frontWebView.getSettings();
				webSetting.setSupportZoom(false);
				frontWebView.setBackgroundColor(0);
				frontWebView.setWebViewClient(adWebClient);
				// The listener is attached only if it was set before the response arrived.
				if (interstitialAdListener != null)
					frontWebView.setInterstitialAdListener(interstitialAdListener);
				adWebClient.setAd(adEntity);
				frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
				ad = adEntity;
			} else {
				this.adViewState = Default_State;
				if (this.interstitialAdListener != null) {
					this.interstitialAdListener.onInterstitialAdFailed("error msg " + adEntity.message);
				}
			}
		}
	}

	public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
		this.interstitialAdListener = interstitialAdListener;
	}

	/**
	 * invoke showInterstitialAd to show the interstitialAd
	 */
	public void showInterstitialAd(Activity activity) {
		// No show while a request is pending, and none unless a loaded ad is ready; each load
		// permits one show.
		if (this.adViewState == Request_State || !isLoaded)
			return;
		// Landscape uses the shorter screen side minus 55 as the width and scales the height by
		// the ad's aspect ratio. Example: 1920×1080 screen with a 300×250 ad gives a width of
		// 1025, a ratio of about 3.417 and a height of 854.
		int ori = this.context.getResources().getConfiguration().orientation;

		// scale image to fit the screen
		FrameLayout.LayoutParams lp = null;
		int width = 0;
		int height = 0;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			DisplayMetrics metric = this.context.getResources().getDisplayMetrics();
			width = metric.widthPixels;
			height = metric.heightPixels;

			if (width >= height) {
				width = height - 55;
				float ratio = width / Float.valueOf(AdSizes.getWidth(adSize));
				height = (int) (ratio * AdSizes.getHeight(adSize));
			} else {
				width = width - 55;
				float ratio = width / Float.valueOf(AdSizes.getWidth(adSize));
				height = (int) (ratio * AdSizes.getHeight(adSize));
			}
			lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			// Portrait uses the ad size in dp; if that is wider than the screen, the width becomes
			// screen width minus 10 and the height is scaled. Example: density 3, 400×600 ad,
			// screen width 1080: 1200 > 1080, so width 1070, ratio 2.675, height 1605.
			DisplayMetrics metric = this.context.getResources().getDisplayMetrics();
			float dpi = this.context.getResources().getDisplayMetrics().density;

			// image attr.
			width = (int) (AdSizes.getWidth(adSize) * dpi);
			height = (int) (AdSizes.getHeight(adSize) * dpi);

			if (width > metric.widthPixels) {
				// scale image.
				float ratio = (((float) metric.widthPixels) - 10) / Float.valueOf(AdSizes.getWidth(adSize));
				width = metric.widthPixels - 10;
				height = (int) (ratio * AdSizes.getHeight(adSize));
			}
			lp = new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
		}

		// set alpha background
		FrameLayout alphabg = new FrameLayout(this.context);
		// Alpha 144 of 255 dims whatever lies behind the ad.
		alphabg.setBackgroundColor(Color.argb(144, 0, 0, 0)); // 半透明
		alphabg.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// ad image layout and add close button
		FrameLayout rl = new FrameLayout(this.context);
		rl.removeAllViews();
		FrameLayout.LayoutParams rlp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		rl.setLayoutParams(rlp);
		rl.addView(frontWebView, lp);

		// show track
		this.frontWebView.loadUrl("javascript:getShowUrl()");
		// add close button
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		try {
			ImageButton iView = new ImageButton(this.context);
			// The drawable is looked up by name at run time; if it is absent (id 0), the button
			// has no background but still closes the ad.
			int closeId = this.context.getResources().getIdentifier("tormevex_close", "drawable", this.context.getPackageName());
			if (closeId != 0) {
				iView.setBackgroundResource(closeId);
			}
			// The margin is zero, so the button sits 13 raw pixels from the top and right; its
			// size is 33 dp.
			int margin = (int) (0.0 * metrics.density);
			int size = (int) (33.0 * metrics.density);

			FrameLayout.LayoutParams rlp2 = new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.TOP);
			rlp2.setMargins(margin, 13, 13, margin);
			rl.addView(iView, rlp2);

			// listen to click event
			iView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InterstitialOverlay.dismiss(true);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		alphabg.removeAllViews();
		alphabg.addView(rl);

		// The overlay window is sized to the computed ad size, not the full screen.
		// InterstitialOverlay.init makes it a dialog attached to the given activity's window.
		LayoutParams attr = new LayoutParams(WindowManager.LayoutParams.TYPE_TOAST);
		attr.width = width;
		attr.height = height;
		attr.gravity = Gravity.CENTER;

		InterstitialOverlay.init(activity, alphabg, attr, interstitialAdListener);
		// Posting to the main looper keeps the overlay work on the UI thread whatever thread calls
		// show. Any prior overlay is dismissed before the new one is shown.
		new Handler(this.context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				try {
					InterstitialOverlay.dismiss(false);
					// show inter ad
					InterstitialOverlay.show();
					showTrack();
					// If show throws, the Throwable is swallowed before this line runs, so
					// isLoaded stays true.
					isLoaded = false;
				} catch (Throwable e) {

				}
			}
		});
	}

	/**
	 * Completion of the page load is what ends Request_State and makes the ad ready to show.
	 */
	private class InterstitialWebCallback implements WebCallback {

		@Override
		public void onPageLoaded(WebView paramWebView) {
			isLoaded = true;
			adViewState = Default_State;
			if (interstitialAdListener != null) {
				interstitialAdListener.onInterstitialAdReady();
			}

		}

		@Override
		public void onPageStarted() {

		}

	}

}
