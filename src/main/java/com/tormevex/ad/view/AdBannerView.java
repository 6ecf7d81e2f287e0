/*
 * Shows rotating banner ads in a ViewSwitcher and refreshes them on a timer built from mHandler
 * message 256, which fires every requestInterval seconds. Each request passes visibility,
 * enabled-status and daily-frequency checks before the ad JSON is posted. A successful reply is
 * posted back as message 261, and its HTML is loaded into the front WebView the first time and
 * into the back WebView after that. When a page finishes loading, WebCallbackImpl calls
 * onLoadAdFinish, which wraps the page with a close button, puts it in the switcher, notifies the
 * listener and reports the show URLs. The requestInterval field is both the refresh period and the
 * stop flag (-1), and pause, destory and detach all set it.
 */
package com.tormevex.ad.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.tormevex.ad.anim.AnimationBuilder;
import com.tormevex.ad.anim.AnimationFactory;
import com.tormevex.ad.core.AdData;
import com.tormevex.ad.core.AdMessageFactory;
import com.tormevex.ad.core.AdResponseParser;
import com.tormevex.ad.core.AdSdk;
import com.tormevex.ad.core.AdSizes;
import com.tormevex.ad.core.AdWebView;
import com.tormevex.ad.core.DeviceInfo;
import com.tormevex.ad.net.HttpRequester;
import com.tormevex.ad.net.NetResponse;
import com.tormevex.ad.net.NetResponse.AdCallback;
import com.tormevex.ads.util.Logger;
import com.tormevex.ads.util.PrefsHelper;
import com.tormevex.listener.AdBannerListener;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 应用广告banner view
 */
public class AdBannerView extends FrameLayout implements AdCallback {

	protected Context context;
	protected AdWebView frontWebView;
	protected AdWebView backWebView;
	/**
	 * Animation type drawn for the current switch; lastAnimeType holds the previous draw, so the
	 * switcher's animations are rebuilt only when the draw changes.
	 */
	private int animeType;
	private int lastAnimeType;
	protected int adSize;
	protected ViewSwitcher viewSwitcher;

	protected AdBannerListener adListener;
	private AdWebClient adWebClient;
	/**
	 * Set on attach and cleared on detach; sendADRequest refuses to request while it is false.
	 */
	private volatile boolean isOnScreen;

	/**
	 * Refresh period in seconds, multiplied by 1000 wherever it is scheduled; -1 means the timer
	 * is stopped and message 256 does nothing.
	 */
	private int requestInterval=20;
	/**
	 * Seconds to wait after a close before the next refresh tick, so 120 * 1000 = 120000 ms.
	 */
	private int Delay_2Mins=120;// 关闭后广告间隔时间 2分钟

	/**
	 * Normalized in initAdView to lower case with spaces removed, and then used as the key for
	 * every config read.
	 */
	private String magic_key;
	/**
	 * Self reference used by the handler and WebCallbackImpl to reach this banner.
	 */
	private AdBannerView adbanner;
	private boolean status;//配置中读取到的启用状态

	/**
	 * The caller gives adSize directly; all three constructors end in initAdView, which needs
	 * magic_key already set.
	 */
	public AdBannerView(Context context, int adSize, String magic_key) {
		super(context);
		this.context = context;
		this.magic_key=magic_key;
		this.adSize = adSize;
		adbanner=this;
		initAdView(context);
	}

	/**
	 * adSize -1 makes initAdView fall back to AdSizes.defaultSize().
	 */
	public AdBannerView(Context context, String magic_key) {
		super(context);
		this.context = context;
		this.magic_key=magic_key;
		adSize = -1;
		adbanner=this;
		initAdView(context);
	}

	/**
	 * Reads adSize and magic_key from the app's own XML namespace; a missing adSize attribute
	 * yields -1 and therefore the default size.
	 */
	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		adSize = -1;
		adSize = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/"
				+ context.getPackageName(), "adSize", -1);
		this.magic_key = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/" + context.getPackageName(), "magic_key");
		adbanner=this;
		initAdView(context);
	}



	/**
	 * When the new random type equals the last one it returns early and keeps whatever animations
	 * are already set. Both fields start as SLIDE, so a first draw of SLIDE leaves the switcher
	 * with no animations at all.
	 */
	private void generateSwitchAnime() {
		animeType = AnimationFactory.randomType();
		if (lastAnimeType == animeType) {
			return;
		}

		lastAnimeType = animeType;
		AnimationBuilder animeBuilder = AnimationFactory.createBuilder(animeType);
		final Animation in = animeBuilder.createInAnimation(adSize);
		final Animation out = animeBuilder.createOutAnimation(adSize);
		viewSwitcher.setInAnimation(in);
		// Only the out animation gets the listener, so switchAdView runs once per switch, when the
		// outgoing view finishes.
		out.setAnimationListener(new SwitchAnimationListener());
		viewSwitcher.setOutAnimation(out);
	}

	/**
	 * Order matters here: magic_key is normalized before the SDK is initialized and before config
	 * is read, so " Ab C" becomes "abc" in every later lookup.
	 */
	private void initAdView(Context context) {
		this.setAnimationCacheEnabled(true);
		isOnScreen = false;
		this.setFocusable(true);
		this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		this.setClickable(true);
		animeType = AnimationFactory.SLIDE;
		lastAnimeType = AnimationFactory.SLIDE;
		// 处理magic keys, 过滤无效字符，重新生成magic keys
		magic_key = magic_key.replace(" ", "")
				.toLowerCase();
		// initialize SDK
		AdSdk.getInstance()
				.init(context, magic_key);
		adWebClient =new AdWebClient(context);
		adWebClient.webCallback=new WebCallbackImpl();
		// if not set ad view size, it would generate a default ad view size
		if (adSize == -1) {
			adSize = AdSizes.defaultSize();
		}
		viewSwitcher = new ViewSwitcher(context);
		// The switcher is sized in pixels from the ad size code and centered, with clipping,
		// inside this frame.
		LayoutParams vslp = new LayoutParams(AdSizes.getWidth(adSize),
				AdSizes.getHeight(adSize), Gravity.CENTER | Gravity.CLIP_VERTICAL | Gravity.CLIP_HORIZONTAL);
		viewSwitcher.setLayoutParams(vslp);
		this.addView(viewSwitcher);
		// 读取配置中的刷新间隔
		try{
			// Any config value that fails to parse as an int is ignored by the empty catch, so
			// requestInterval stays at 20.
			if(AdUtils.readConfig(magic_key, "interval")!=null) {
				requestInterval = Integer.parseInt(AdUtils.readConfig(magic_key, "interval").toString());
			}
		}catch (Exception e){

		}

	}

	/**
	 * 广告加载成功后动作
	 */
	private void onLoadAdFinish() {
		// Runs after each page load. The switcher's child count decides the step: 0 shows the
		// newest ad in zero (the first one, or the back view's after a close), 1 adds one holding
		// the back view, and 2 swaps the back view into one and displays it.
		generateSwitchAnime();
		// zero and one are created lazily here because destory nulls them; the switch below
		// decides which of them holds the new page.
		if (zero == null) {
			zero = new FrameLayout(context);
		}
		if (one == null) {
			one = new FrameLayout(context);
		}
		try {
			switch (viewSwitcher.getChildCount()) {
				// The switcher already holds zero and one, so one is refilled in place instead of
				// being added again.
				case 2:
					one.setBackgroundColor(Color.argb(0x90, 0, 0, 0));
					FrameLayout content = new FrameLayout(context);
					content.removeAllViews();
					// 关闭按钮
					DisplayMetrics dm = context.getResources().getDisplayMetrics();
					try {
						ImageButton closeBtn = new ImageButton(context);
						int imgID = context.getResources().getIdentifier(
								"tormevex_close", "drawable",
								context.getPackageName());
						if (imgID != 0) {
							closeBtn.setBackgroundResource(imgID);
						}
						// top is always 0 because 0.0 * density is 0. right is 13 raw pixels,
						// while size is 25 dp, so a density of 2.0 gives a 50 px square button.
						int top = (int) (0.0 * dm.density);
						int right = 13;

						int size = (int) (25.0 * dm.density);
						LayoutParams layout = new LayoutParams(
								size, size,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						layout.setMargins(top, top, right, top);
						// A view can have only one parent, so backWebView is first removed from
						// whatever holder it was in. removeAllViews also empties that old holder.
						ViewGroup parent = (ViewGroup)backWebView.getParent();
						if(parent != null){
							parent.removeAllViews();
						}
						content.addView(backWebView, new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						content.addView(closeBtn, layout);
						// The close handler stops the timer and empties the switcher, so the next
						// loaded page lands in case 0. It then schedules the next tick Delay_2Mins
						// seconds later, instead of after requestInterval.
						closeBtn.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								try {
									// 关闭点击事件
									mHandler.removeMessages(256);
									viewSwitcher.removeAllViews();
									if(adListener!=null){
										adListener.onAdClose();
									}
									mHandler.sendEmptyMessageDelayed(256,Delay_2Mins * 1000);
								} catch (Exception e) {
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}

					one.removeAllViews();
					one.addView(content);
					// The front view drops the shared adWebClient, so only backWebView's page
					// loads reach onLoadAdFinish from now on.
					frontWebView.setWebViewClient(null);
					viewSwitcher.setDisplayedChild(viewSwitcher.indexOfChild(one));
					if(adListener!=null){
						adListener.onAdShow(AdBannerView.this);
					}
					// Show tracking uses the back view's ad because that is the page just
					// displayed.
					showTrack(backWebView.ad.showUrls);
					break;
				// Same wrapping as case 2, except that one is not in the switcher yet and has to
				// be added before it can be displayed.
				case 1:
					// set the new view
					one.setBackgroundColor(Color.argb(0x90, 0, 0, 0));
					FrameLayout content2 = new FrameLayout(context);
					content2.removeAllViews();
					// 关闭按钮
					DisplayMetrics dm2 = context.getResources().getDisplayMetrics();
					try {
						ImageButton closeBtn2 = new ImageButton(context);
						int imgID2 = context.getResources().getIdentifier(
								"tormevex_close", "drawable",
								context.getPackageName());
						if (imgID2 != 0) {
							closeBtn2.setBackgroundResource(imgID2);
						}
						int top2 = (int) (0.0 * dm2.density);
						int right2 = 13;

						int size2 = (int) (25.0 * dm2.density);
						LayoutParams layout2 = new LayoutParams(
								size2, size2 ,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						layout2.setMargins(top2, top2, right2, top2);
						ViewGroup parent = (ViewGroup)backWebView.getParent();
						if(parent != null){
							parent.removeAllViews();
						}
						content2.addView(backWebView, new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						content2.addView(closeBtn2, layout2);
						closeBtn2.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								try {
									// 关闭点击事件
									mHandler.removeMessages(256);
									viewSwitcher.removeAllViews();
									if(adListener!=null){
										adListener.onAdClose();
									}
									mHandler.sendEmptyMessageDelayed(256,Delay_2Mins * 1000);
								} catch (Exception e) {
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

					one.removeAllViews();
					one.addView(content2);
					frontWebView.setWebViewClient(null);
					viewSwitcher.addView(one);
					viewSwitcher.setDisplayedChild(viewSwitcher.indexOfChild(one));
					if(adListener!=null){
						adListener.onAdShow(AdBannerView.this);
					}
					showTrack(backWebView.ad.showUrls);
					break;
				case 0:
					// After a close the new ad is in backWebView, so it becomes the front view.
					if (backWebView != null) {
						// The swap means the page loaded into the back view is the one that gets
						// wrapped and shown below.
						frontWebView = backWebView;
						backWebView = null;
					}
					zero.setBackgroundColor(Color.argb(0x90, 0, 0, 0));
					FrameLayout content3 = new FrameLayout(context);
					content3.removeAllViews();
					// 关闭按钮
					DisplayMetrics dm3 = context.getResources().getDisplayMetrics();
					try {
						ImageButton closeBtn = new ImageButton(context);
						int imgID = context.getResources().getIdentifier(
								"tormevex_close", "drawable",
								context.getPackageName());
						if (imgID != 0) {
							closeBtn.setBackgroundResource(imgID);
						}
						int top = (int) (0.0 * dm3.density);
						int right = 13;
						int size = (int) (25.0 * dm3.density);
						LayoutParams layout = new LayoutParams(
								size, size,Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						layout.setMargins(top, top, right, top);

						ViewGroup parent = (ViewGroup)frontWebView.getParent();
						if(parent != null){
							parent.removeAllViews();
						}
						content3.addView(frontWebView, new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT));
						content3.addView(closeBtn, layout);
						closeBtn.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								try {
									// 关闭点击事件
									mHandler.removeMessages(256);
									viewSwitcher.removeAllViews();
									if(adListener!=null){
										adListener.onAdClose();
									}
									mHandler.sendEmptyMessageDelayed(256,Delay_2Mins * 1000);
								} catch (Exception e) {
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}

					zero.removeAllViews();
					zero.addView(content3);
					// zero is the switcher's only child at this point, so it is the one shown, and
					// no switch animation runs.
					viewSwitcher.addView(zero);
					if(adListener!=null){
						adListener.onAdShow(AdBannerView.this);
					}
					showTrack(frontWebView.ad.showUrls);
					break;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Clearing the flag and the timer stops further requests. Because requestInterval becomes
		// -1, a later re-attach does not restart refreshes unless setRefreshInterval is called
		// again.
		isOnScreen = false;
		setRefreshInterval(-1);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onVisibilityChanged(View changedView,
								   int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		Logger.debug("onVisibilityChanged ", visibility+" visibility");
	}


	@Override
	public int getVisibility() {
		return super.getVisibility();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		Logger.debug("onWindowFocusChanged ", hasWindowFocus + " hasWindowFocus");
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		Logger.debug("onWindowVisibilityChanged ", visibility + " visibility");
	}

	@Override
	protected void onAttachedToWindow() {
		// isOnScreen is set before sendADRequest because that method checks it. After pause or
		// detach requestInterval is -1, so no request is sent here.
		isOnScreen = true;
		Logger.debug("onAttachedToWindow ", requestInterval + " requestInterval ");
		setRefreshInterval(requestInterval);
		if (requestInterval != -1) {
			sendADRequest();
		}
		super.onAttachedToWindow();
	}
	@Override
	public void onError(Object result) {
		NetResponse response = (NetResponse) result;
		if (response.code == 256) {
			// ad error, then keep the old view
			if (adListener != null) {
				adListener.onAdError(response.error.message);
			}
			setRefreshInterval(requestInterval);
		}
	}

	@Override
	public void onResult(Object result) {
		final NetResponse response = (NetResponse) result;
		if (response.code == 256) {
			AdData data=(AdData) response.data;
			if (data.code == 0) {
				mHandler.sendMessage(AdMessageFactory.obtain(261, data));
			}else{
				//ad error, then keep the old view
				if(adListener!=null){
					adListener.onAdError(data.message);
				}
				setRefreshInterval(requestInterval);
			}
		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 256:
					//广告被关闭，并且还没有传循环时间，那么不进行发送广告
					if(requestInterval==-1){
						return;
					}
					// Without window focus the request is skipped, but the tick is still
					// rescheduled, so refreshing resumes once focus returns.
					if(adbanner.hasWindowFocus()) {
						sendADRequest();
					}
					mHandler.removeMessages(256);
					// Reschedules itself, for example 20 s gives a next tick after 20000 ms.
					// Removing any queued 256 first keeps only one tick pending.
					mHandler.sendEmptyMessageDelayed(256, requestInterval * 1000);
					break;
				case 261:
					AdData ad = (AdData) msg.obj;
					String defaultHtml = ad.html;
					final String baseUrl = "";
					final String mimeType = "text/html";
					final String encoding = "UTF-8";
					final String historyUrl = "";
					// Only the first ad goes into frontWebView; later ads go to backWebView, which
					// is created once and reused.
					if (frontWebView == null) {//第一次调用
						frontWebView = new AdWebView(context);
						adWebClient.setAd(ad);
						frontWebView.setAd(ad);
						frontWebView.getSettings().setSupportZoom(false);
						frontWebView.setBackgroundColor(Color.TRANSPARENT);
						frontWebView.setWebViewClient(adWebClient);
						frontWebView.loadDataWithBaseURL(baseUrl,
								defaultHtml, mimeType, encoding, historyUrl);
						// Returning early when there is no listener skips only the listener
						// hookup, since nothing else follows in this case.
						if(adListener == null) return;
						frontWebView.setBannerListener(adListener);
					}else{//非第一次调用，使用后台视图加载
						if (backWebView == null) {//第一次返回null
							backWebView = new AdWebView(context);
							backWebView.setBackgroundColor(Color.TRANSPARENT);
							backWebView.getSettings().setSupportZoom(false);
						}
						adWebClient.setAd(ad);
						backWebView.setAd(ad);
						// Setting adWebClient here makes this page's load call onLoadAdFinish
						// through WebCallbackImpl.
						backWebView.setWebViewClient(adWebClient);
						backWebView.loadDataWithBaseURL(baseUrl,
								defaultHtml, mimeType, encoding, historyUrl);
						if(adListener == null) return;
						backWebView.setBannerListener(adListener);
					}

					break;
			}
		}
	};

	/**
	 * 向广告服务器发起广告请求
	 */
	private void sendADRequest() {
		// isOnScreen belongs to this banner; attaching or detaching another banner leaves it as is.
		if(!isOnScreen||getVisibility()!=AdBannerView.VISIBLE){
			Logger.error("AdBanner", "This AdBanner is invisible");
			if (adListener != null) {
				adListener.onAdError("This AdBanner is invisible");
			}
			return;
		}

		//配置为禁用时不请求
		if(AdUtils.readConfig(magic_key, "status")!=null) {
			status = Boolean.parseBoolean(AdUtils.readConfig(magic_key, "status").toString());
			if (status == false) {
				Logger.error("error", "This AdBanner is disabled");
				return;
			}
		}
		int times=0;

		// The daily count is read before the request. For example, with frequency 3, requests go
		// out while today's stored count is 0 to 2; a count from an earlier day is reset below.
		if(AdUtils.readConfig(magic_key, "frequency")!=null) {
			//请求次数超过配置的频率时不请求
			int set_frequency = Integer.parseInt(AdUtils.readConfig(magic_key, "frequency").toString());
			times=PrefsHelper.getInstance(context).getBannerTimes();
			Logger.debug("AdBanner",set_frequency+" <---> "+times);
			// The limit applies only while the last recorded day is today, so a count left from an
			// earlier day does not block the request.
			if(times>=set_frequency && PrefsHelper.getInstance(context).getBannerLastShowTime()==DeviceInfo.getCurrentDay()){
				Log.d("error", "This AdBanner's frequency limited "+times);
				return;
			}
		}



		try{
			// ad request
			JSONObject request = new JSONObject();
			JSONObject head = new JSONObject();
			head.put(ExtraKeys.MAGIC_KEY, magic_key);
			//广告类型
			head.put(ExtraKeys.AD_TYPE, 2);
			request.put(ExtraKeys.HEAD, head);
			//展示广告，必填参数
			if(AppInfo.appId!=null && DeviceInfo.deviceId!=null) {
				request.put(ExtraKeys.APP_ID, AppInfo.appId);
				request.put(ExtraKeys.DEVICE_ID, DeviceInfo.deviceId);
			}else{
				if(adListener!=null){
					adListener.onAdError("参数错误");
				}
				return;
			}
			request.put("adwidth", AdSizes.getWidth(adSize));
			request.put("adheight", AdSizes.getHeight(adSize));

			//广告位置
			request.put(ExtraKeys.AD_POSITION, 4);
			Logger.debug("fetchedVideoAd", request.toString());
			// The reply comes back to this view through onResult or onError.
			HttpRequester.send("https://ads.example/Api/AdTrack/index", new StringEntity(request.toString(), "utf-8"),
					null, 256, new AdResponseParser(), this);


			// The daily counter is updated as soon as the request is handed off, not when an ad is
			// actually shown.
			int currentDay= DeviceInfo.getCurrentDay();
			//按天记录请求次数
			if(PrefsHelper.getInstance(context).getBannerLastShowTime()!=currentDay){
				PrefsHelper.getInstance(context).setBannerTimes(1);
				PrefsHelper.getInstance(context).saveBannerShowDay();
			}else{
				PrefsHelper.getInstance(context).setBannerTimes(times+1);
			}

		}catch (Exception e){
			if(adListener!=null){
				adListener.onAdError("参数错误");
			}
		}
	}

	/**
	 * Sends one request with code 260 for each URL; an exception stops the rest of the list.
	 */
	private void sendShowTrack(ArrayList<String> urls) {
		try {
			for (String trackUrl : urls) {
				HttpRequester.send(trackUrl, null,
						260, new TrackCallback(), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 发送展示上报
	 */
	private void showTrack(ArrayList<String> urls) {
		// Sends one request with code 261 for each show URL. An exception on one URL skips the
		// remaining ones.
		try {
			for (String trackUrl : urls) {
				HttpRequester.send(trackUrl, null,
						261, new TrackCallback(), this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * requestInterval is set to -1 before the timer messages are removed, so a 256 tick already
	 * being handled returns without sending a request. After this call the WebViews are destroyed
	 * and the fields are null; zero and one are recreated only if another page load arrives.
	 */
	public void destory() {

		try{
			//必须确保，当前不会发送任何消息
			requestInterval=-1;
			mHandler.removeMessages(256);
			//清理监听器
			if (adListener != null) {
				adListener = null;
			}
			//清理视图
			viewSwitcher.removeAllViews();
			//清理webiview
			if (frontWebView != null) {
				frontWebView.destroy();
			}
			if (backWebView != null) {
				backWebView.destroy();
			}
			frontWebView=null;
			backWebView=null;
			one=null;
			zero=null;

		}catch (Exception e){

		}
	}
	/**
	 * Stops refreshing without tearing down any views; calling setRefreshInterval with a positive
	 * value restarts it.
	 */
	public void pause(){
		try {
			requestInterval = -1;
			mHandler.removeMessages(256);
		}catch (Exception e){

		}
	}

	/**
	 * Holders for the switcher's two children. zero is always added first, and one is added or
	 * refilled on later loads.
	 */
	FrameLayout zero = null;
	FrameLayout one = null;

	public void setAdListener(AdBannerListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Called by SwitchAnimationListener when an out animation ends.
	 */
	public void switchAdView() {

	}


	/**
	 * Takes seconds. 0 and -1 both stop the timer; any other value restarts it, so 30 gives the
	 * first tick after 30000 ms.
	 */
	public void setRefreshInterval(int requestInterval) {
		if (requestInterval == -1 || requestInterval == 0) {
			this.requestInterval = -1;
			mHandler.removeMessages(256);
			return;
		}
		this.requestInterval=requestInterval;
		mHandler.removeMessages(256);
		mHandler.sendEmptyMessageDelayed(256, this.requestInterval * 1000);
	}

	/**
	 * Connects adWebClient's page-load callback to onLoadAdFinish; page starts are ignored.
	 */
	private class WebCallbackImpl implements WebCallback{

		@Override
		public void onPageStarted() {
		}

		@Override
		public void onPageLoaded(WebView webView) {
			adbanner.onLoadAdFinish();
		}

	}

	/**
	 * Attached only to the out animation in generateSwitchAnime; only the end event does anything.
	 */
	private class SwitchAnimationListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			switchAdView();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}
}
