/*
 * Requests a full-screen ad as soon as it is constructed, renders the returned HTML in a WebView
 * and places that WebView over the supplied container once the page finishes loading. The
 * constructor calls initAdView, which calls loadFullScreenAd to post a JSON request with this
 * object as the AdCallback. A successful onResult builds an AdWebView whose client reports back
 * through FullScreenWebCallback, and onPageLoaded then calls onLoadAdFinish to swap the
 * container's contents. A Handler carries a dismiss fallback (message 1) and a request timeout
 * (message 256). A static timestamp in AdSdk throttles requests across all instances.
 */
package com.tormevex.ad.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tormevex.ad.anim.AnimationBuilder;
import com.tormevex.ad.anim.AnimationFactory;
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
import com.tormevex.listener.FullScreenAdListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 全屏广告，广告会盖在其提供的view上面
 */
public class FullScreenAd  implements AdCallback{
	/**
	 * Host container; onLoadAdFinish removes all of its children and puts the ad WebView in their
	 * place.
	 */
	private ViewGroup viewGroup;

	/**
	 * Created anew in onResult for each successful response, so it stays null until the first ad
	 * arrives.
	 */
	protected AdWebView frontWebView;// 前置webview
	private Context context;
	private int adSize;
	private String magic_key;
	private FullScreenAdListener fullScreenAdListener;
	/**
	 * Always equals this; the inner callback class uses it to reach onLoadAdFinish.
	 */
	private FullScreenAd fullScreenAd;
	private AdWebClient adWebClient;
	/**
	 * Milliseconds between sending the request and the timeout message 256; values below 2000
	 * schedule no timeout.
	 */
	private long requestTimeout;
	private AdData adEntity; 

	public FullScreenAd(Context context, ViewGroup viewGroup, String magic_key, FullScreenAdListener fullScreenAdListener,long requestTimeout) {
		this.context = context;
		this.viewGroup = viewGroup;
		this.magic_key = magic_key;
		this.fullScreenAd = this;
		this.fullScreenAdListener = fullScreenAdListener;
		// -1 marks the size as unset so that initAdView fetches the full-screen size.
		this.adSize = -1;
		this.requestTimeout=requestTimeout;
		// The request is sent from the constructor, so the listener must be passed here to hear
		// its outcome.
		initAdView(context);
	}

	/**
	 * 生成切换动画
	 */
	private void generateSwitchAnime() {
		AnimationBuilder builder = AnimationFactory.createBuilder(AnimationFactory.FADE);

		// createInAnimation is called twice. The listener is attached to the first result, while the
		// second result is the one set on the WebView.
		builder.createInAnimation(this.adSize).setAnimationListener(new SwitchAnimationListener());
		frontWebView.setAnimation(builder.createInAnimation(this.adSize));
	}

	/**
	 * 初始化广告的view
	 */
	private void initAdView(Context context) {
		this.context = context;
		AdSdk.getInstance().init(context, magic_key);// 初始化SDK
		if (adSize == -1) {
			adSize = AdSizes.getFullScreenSize();// 初始化广告尺寸
		}
		this.adWebClient = new AdWebClient(context);
		// Set before loadFullScreenAd so that the WebView built later in onResult reports its page
		// events to this instance.
		adWebClient.webCallback = new FullScreenWebCallback();
		loadFullScreenAd();
	}

	/**
	 * Uses the no-argument constructor, so messages run on the looper of the thread that
	 * constructs this object. Message 1 reports dismissal and 256 reports a timeout, and either
	 * clears the listener afterwards; other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				if (fullScreenAdListener == null)
					 return;
				fullScreenAdListener.onFullScreenAdDismiss();
				break;
			}
			case 256: {
				if (fullScreenAdListener == null)
					 return;
				fullScreenAdListener.onFullScreenAdFailed("request >= "+requestTimeout);
				break;
			}
			default:
				return;
			}
			fullScreenAdListener = null;
		}
	};

	private class SwitchAnimationListener implements Animation.AnimationListener {


		@Override
		public void onAnimationEnd(Animation arg0) {
		}

		@Override
		public void onAnimationRepeat(Animation arg0) {

		}

		@Override
		public void onAnimationStart(Animation arg0) {

		}
	}

	/**
	 * 当web加载完成时调用,将web视图放到广告视图里面
	 */
	private void onLoadAdFinish() {
		// Cancels the dismiss fallback, replaces the host's children with the ad view, starts the
		// fade-in, then reports the show. Any exception reports "AdView Error" and clears the
		// listener.
		try {
			mHandler.removeMessages(1);
			viewGroup.removeAllViews();
			viewGroup.addView(frontWebView);
			generateSwitchAnime();
			viewGroup.requestFocus();
			if (this.fullScreenAdListener != null) {
				this.fullScreenAdListener.onFullScreenAdShow();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (this.fullScreenAdListener != null) {
				this.fullScreenAdListener.onFullScreenAdFailed("AdView Error");
				this.fullScreenAdListener = null;
			}
		}
	}

	/**
	 * 发送广告展示统计
	 */
	private void showTrack(ArrayList<String> trackUrls) {
		try {
			Iterator<String> it = trackUrls.iterator();
			while (it.hasNext()) {
				String url = it.next();
				// Code 261 keeps tracking replies out of onResult and onError, which act only on
				// 256.
				HttpRequester.send(url, null, 261, new TrackCallback(), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 加载广告
	 */
	public void loadFullScreenAd() {
		try {
	        // Dismiss fallback: if no page starts within 5000 ms, message 1 reports dismissal.
	        // onPageStarted and onLoadAdFinish remove it, and so do the two early failures below.
	        mHandler.sendEmptyMessageDelayed(1,5000);
			long t = System.currentTimeMillis();
			// Example: last request at t=10000, now t=15000, difference 5000 < 8000, so the call
			// fails as too frequent. abs also blocks when the stored time lies ahead of now.
			if (Math.abs(AdSdk.fullScreenRequestTime - t) < 8000) {
				mHandler.removeMessages(1);
				if (this.fullScreenAdListener != null) {
					this.fullScreenAdListener.onFullScreenAdFailed("请求过于频繁!");
				}
				return;
			}
			// Stored before the request goes out; onResult resets it to 0 on a server error so
			// that a retry is not blocked.
			AdSdk.fullScreenRequestTime = t;

			JSONObject json = new JSONObject();
			JSONObject adParams = new JSONObject();
			adParams.put(ExtraKeys.MAGIC_KEY, magic_key);
			// The interstitial class sends 3 under this same key.
			adParams.put(ExtraKeys.AD_TYPE, 4);
			json.put(ExtraKeys.AD_PARAMS, adParams);
			if (AppInfo.appId != null && DeviceInfo.deviceId != null) {
				json.put(ExtraKeys.APP_ID, AppInfo.appId);
				json.put(ExtraKeys.DEVICE_SN, DeviceInfo.deviceId);
			} else {
				if (this.fullScreenAdListener != null) {
					this.fullScreenAdListener.onFullScreenAdFailed("参数错误");
				}
				mHandler.removeMessages(1);
				return;
			}
			json.put("adwidth", AdSizes.getWidth(adSize));
			json.put("adheight", AdSizes.getHeight(adSize));
			json.put(ExtraKeys.PLATFORM, 4);

			Logger.info("interstitialAd", json.toString());
			HttpRequester.send("https://mob.adserver.example/Api/AdTrack/index", new StringEntity(json.toString(), "utf-8"), null, 256, new AdResponseParser(), this);
			// Example: with requestTimeout 3000, message 256 fires after 3 s unless a code-0
			// onResult removes it first; with 1500, no timeout is scheduled.
			if(requestTimeout >= 2000)
			   mHandler.sendEmptyMessageDelayed(256,requestTimeout);
		} catch (Exception e) {
			// The listener is not cleared here, unlike the other failure paths.
			if (this.fullScreenAdListener != null) {
				this.fullScreenAdListener.onFullScreenAdFailed("AdView Error");
			}
		}
	}
	
	
	private class FullScreenWebCallback implements WebCallback {

		@Override
		public void onPageLoaded(WebView paramWebView) {
			fullScreenAd.onLoadAdFinish();
		}

		@Override
		public void onPageStarted() {
			mHandler.removeMessages(1);
		}

	}

	@Override
	public void onError(Object object) {
		// Only failures of the ad request (code 256) reach the listener; tracking failures are
		// ignored.
		NetResponse response = (NetResponse) object;
		if (response.code == 256) {
			if (this.fullScreenAdListener != null) {
				this.fullScreenAdListener.onFullScreenAdFailed(response.error.message);
				this.fullScreenAdListener = null;
			}
		}
	}

	@Override
	public void onResult(Object object) {
		NetResponse response = (NetResponse) object;
		String html = null;
		if (response.code == 256) {
			AdData adEntity = (AdData) response.data;
            if(adEntity.code != 0){
        	  // Resetting the throttle lets the next loadFullScreenAd call go out at once.
        	  AdSdk.fullScreenRequestTime = 0;
              if (this.fullScreenAdListener != null) {
            	this.fullScreenAdListener.onFullScreenAdFailed(adEntity.message);
  				this.fullScreenAdListener = null;
  			 }
        	  return;
            }
			// Success cancels the timeout before any view work.
			mHandler.removeMessages(256);
			// If the listener was already cleared, for example by a timeout, no WebView is built,
			// but the ad data is still stored below.
			if (this.fullScreenAdListener != null) {
				html = adEntity.html;
				frontWebView = new AdWebView(context);
				frontWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				frontWebView.setAd(adEntity);
				frontWebView.setFullScreenAdListener(fullScreenAdListener);
				WebSettings webSetting = frontWebView.getSettings();
				webSetting.setSupportZoom(false);
				frontWebView.setBackgroundColor(0);
				frontWebView.setWebViewClient(adWebClient);
				adWebClient.setAd(adEntity);
				// When the page finishes, adWebClient's callback leads to onLoadAdFinish, which
				// adds this view to the host.
				frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
				// Impressions are tracked once the HTML load begins, before the view is attached.
				showTrack(adEntity.showUrls);
			}
			this.adEntity = adEntity;
		}
	}
}
