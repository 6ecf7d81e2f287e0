/*
 * Full-screen video ad screen started with an AdPlayInfo extra. It plays the video from a cached
 * file under FileDownloader.storageDir when one exists, else streams it. On completion it hides
 * the player, shows the page preloaded from the ad's HTML, videoHurl or landing page, fires the
 * impression trackers and adds a close button. Clicks in the page fire click trackers and open the
 * link; an APK link instead saves a download record and hands the URL to DownloadService.
 * Progress, completion, failure and close go to the listener held by TormeVexVideo.getInstance().
 */
package com.tormevex.ad.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tormevex.ad.net.HttpRequester;
import com.tormevex.ad.common.FileUriUtils;
import com.tormevex.ad.core.DeviceInfo;
import com.tormevex.ad.video.VideoPlayer;
import com.tormevex.ad.video.VideoPlayerListener;
import com.tormevex.ad.video.VideoPlayerView;
import com.tormevex.ads.util.DownloadRecord;
import com.tormevex.ads.util.FileDownloader;
import com.tormevex.ads.util.HashUtil;
import com.tormevex.ads.util.Logger;
import com.tormevex.ads.util.RecordDao;
import com.tormevex.sdk.DownloadService;
import com.tormevex.sdk.TormeVexVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class VideoAdActivity2 extends Activity {

	private FrameLayout webViewLayout;
	private FrameLayout contentView;

	private VideoPlayerView videoPlayerView;
	private WebView adWebView;

	private String videoUrl;

	/**
	 * Read once in onCreate, where the fields below are filled from it.
	 */
	private AdPlayInfo bean;
	private ArrayList<String> imp;
	private ArrayList<String> click;
	private Context context;

	/**
	 * Each list is a copy made in onCreate, independent of the bean's list.
	 */
	private ArrayList<String> video_start;
	private ArrayList<String> down_succ;
	private ArrayList<String> install_succ;
	private ArrayList<String> install_start;
	private ArrayList<String> active;
	private ArrayList<String> down_start;

	private String html;
	private String video_hurl;
	private String landingPage;
	private boolean isTouch = false;

	private boolean videoSkip = false;
	/**
	 * Set only in onComplete; decides whether onPause and onResume drive the player and whether
	 * onDestroy reports a close or a failure.
	 */
	private boolean isComplete = false;

	/**
	 * Keeps the video start trackers to one round, since onStart can fire again after a pause.
	 */
	boolean isStart = false;

	private String pkg;
	private String app_name;
	private int notify;

	// Message 0 adds the close button to the top right corner
	Handler mHandler = new Handler() {
		// Message 0 is posted on completion and, with videoSkip, also at creation; the second
		// addView throws because the button already has a parent, and the empty catch keeps the
		// first. Size is 29 dp in pixels, so density 3.0 gives an 87 px square; the 13 top and
		// right margins are raw pixels.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				try {
					double density = getResources().getDisplayMetrics().density;

					int left = (int) (0 * density);
					int width = (int) (29 * density);

					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, width,
							Gravity.RIGHT | Gravity.TOP);

					layoutParams.setMargins(left, 13, 13, left);
					contentView.addView(closeButton, layoutParams);
					contentView.requestLayout();
				} catch (Exception e) {

				}
				break;

			default:
				break;
			}
		};
	};
	private ImageButton closeButton;

	/**
	 * The record is saved first so its trackers are stored under this URL; the service then gets
	 * action "b" and a bundle with the URL and package name.
	 */
	private void downloadApk(String url) {
		insertDownloadRecord(context, url);
		AdUtils.showToast(context, "正在下载中...请稍候!");

		Bundle bundle = new Bundle();
		bundle.putString(ExtraKeys.URL, url);
		bundle.putString(ExtraKeys.PKG, pkg);
		DownloadService.actionDownloadService(context, "b", bundle);
	}

	private class AdWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops loading any page with a certificate error.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				Uri uri = Uri.parse(url);
				String scheme = uri.getScheme().toLowerCase();
				try {

					if (scheme.equals("http") || scheme.equals("https")) {
						if (uri.getPath().toLowerCase().endsWith(".apk")) {
							Logger.debug("shouldOverrideUrlLoading ", " --> " + url);
							trackUrls(click);
							downloadApk(url);
							finish();
						} else {
							view.loadUrl(url);
						}
						return true;
					} else if (scheme.equals("tel")) {
						trackUrls(click);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} else if (scheme.equals("sms")) {
						trackUrls(click);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
					} else {
						trackUrls(click);
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						// With component and selector cleared, the system picks the handler from
						// the data URI alone.
						intent.setComponent(null);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
							intent.setSelector(null);
						}
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(uri);
						context.startActivity(intent);
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return super.shouldOverrideUrlLoading(view, url);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}

	private class AdChromeClient extends WebChromeClient {

		public AdChromeClient() {
			super();
		}

		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		public void onGeolocationPermissionsShowPrompt(String url, GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(url, callback);
			// Denies location to every page without asking; the last false means the answer is not
			// kept.
			callback.invoke(url, false, false);
		}

		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			if (VideoAdActivity2.this.isFinishing()) {
				return true;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(VideoAdActivity2.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
			builder.setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
			// Confirming at once lets the script go on while the dialog is still up; the button
			// only closes it.
			result.confirm();
			return true;
		}

		public boolean onJsConfirm(WebView view, String url, String message,
				JsResult result) {
			// Confirmed before the default handler runs, so every JavaScript confirm resolves as
			// accepted.
			result.confirm();
			return super.onJsConfirm(view, url, message, result);
		}

		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
				JsPromptResult result) {
			result.confirm();
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		public void onProgressChanged(WebView view, int newProgress) {
			VideoAdActivity2.this.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		public void onReceivedTitle(WebView view, String title) {
			VideoAdActivity2.this.setTitle(title);
			super.onReceivedTitle(view, title);
		}
	}

	/**
	 * Must run after html, video_hurl and landingPage are read, since loading starts here: inline
	 * HTML first, then video_hurl, then landingPage. The page loads hidden behind the player.
	 */
	@SuppressWarnings("deprecation")
	private void initWebView() {
		adWebView = new WebView(this);

		adWebView.setAnimationCacheEnabled(true);
		adWebView.setDrawingCacheEnabled(true);
		adWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);// 取消滚动条白边效果
		adWebView.setHorizontalScrollBarEnabled(false);// 取消横向滚动条
		adWebView.setVerticalScrollBarEnabled(true);// 显示纵向滚动条
		adWebView.setVerticalScrollbarOverlay(true);// 取消纵向滚动条的白色边框

		CookieManager.getInstance().setAcceptCookie(true);

		WebSettings webSettings = adWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setSaveFormData(true);
		webSettings.setAppCacheEnabled(false);
		// Cached copies are used even when stale; the network only for resources not cached.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webSettings.setLightTouchEnabled(true);
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			webSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		}

		webSettings.setAppCacheMaxSize(1024 * 1024 * 80);
		File cacheDir = getCacheDir();
		if (cacheDir != null) {
			webSettings.setAppCachePath(cacheDir.getAbsolutePath());
		}
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			adWebView.setScrollBarSize(2);
			adWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}

		adWebView.setBackgroundColor(Color.WHITE);
		adWebView.setWebViewClient(new AdWebViewClient());
		adWebView.setWebChromeClient(new AdChromeClient());
		adWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
					long contentLength) {
				Logger.debug("onDownloadStart ", " --> " + url + mimetype);
				// Only APK responses are taken over; other downloads are ignored.
				if (mimetype.equals("application/vnd.android.package-archive")) {
					downloadApk(url);
					trackUrls(click);
					finish();
				}
			}
		});
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		adWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		if (TextUtils.isEmpty(html)) {
			if (!TextUtils.isEmpty(video_hurl)) {
				adWebView.loadUrl(video_hurl);
			} else {
				adWebView.loadUrl(landingPage);
			}
		} else {
			// With an empty base URL, relative links in the HTML have nothing to resolve against.
			adWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
		}
	}

	/**
	 * Sends each URL once per call in list order, with no duplicate check; a null list or a
	 * throwing send is logged and ends the remaining sends.
	 */
	@SuppressWarnings("deprecation")
	public void trackUrls(ArrayList<String> urls) {
		try {
			Iterator<String> iterator = urls.iterator();
			while (iterator.hasNext()) {
				String url = iterator.next();
				HttpRequester.send(url, null, 260, new TrackCallback(), null);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	/**
	 * Stores each tracker list as one "@@"-joined string (AdUtils.splitStrings restores it), the
	 * owner as this app's package name and the id from DeviceInfo.getCurrentTime(). A failure is
	 * only logged, and downloadApk still starts the download.
	 */
	public void insertDownloadRecord(Context context, String url) {
		try {
			DownloadRecord record = new DownloadRecord();
			record.setUrl(url);
			if (!TextUtils.isEmpty(pkg)) {
				record.setPkgName(pkg);
			}
			record.setDownloadSucc(AdUtils.joinStrings(down_succ));
			record.setInstallSucc(AdUtils.joinStrings(install_succ));
			record.setAppActive(AdUtils.joinStrings(active));
			record.setNotify(notify);
			record.setAppName(app_name);
			record.setOwner(context.getPackageName());

			record.setRecordId(DeviceInfo.getCurrentTime());
			record.setInstallStart(AdUtils.joinStrings(install_start));
			record.setDownloadStart(AdUtils.joinStrings(down_start));

			RecordDao.saveRecord(context, record);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Window flags and FEATURE_NO_TITLE are set before setContentView, as requestFeature throws
	 * once content is set. Any setup exception reaches the final catch, which reports a play
	 * failure and finishes.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			context = this;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);

			if (getIntent().hasExtra("play_info")) {
				bean = (AdPlayInfo) getIntent().getSerializableExtra("play_info");
			}

			// finish() does not end this method; with no bean the next line throws and the final
			// catch reports the failure.
			if (bean == null) {
				finish();
			}

			videoUrl = bean.getVideoUrl();
			// An empty URL finishes the screen but setup goes on, so onDestroy later reports a
			// play failure because the video never completed.
			if (videoUrl == null || "".equals(videoUrl)) {
				finish();
			}

			// Track url
			imp = new ArrayList<String>();
			imp.addAll(bean.getImpressionUrls());

			click = new ArrayList<String>();
			click.addAll(bean.getClickUrls());

			video_start = new ArrayList<String>();
			video_start.addAll(bean.getVideoStartUrls());

			down_succ = new ArrayList<String>();
			down_succ.addAll(bean.getDownSuccUrls());

			install_succ = new ArrayList<String>();
			install_succ.addAll(bean.getInstallSuccUrls());

			install_start = new ArrayList<String>();
			install_start.addAll(bean.getInstallStartUrls());

			active = new ArrayList<String>();
			active.addAll(bean.getActiveUrls());

			down_start = new ArrayList<String>();
			down_start.addAll(bean.getDownStartUrls());

			html = bean.getHtml();
			video_hurl = bean.getVideoHurl();
			landingPage = bean.getLandingPage();
			isTouch = bean.getTouchEnabled();
			pkg = bean.getPkg();
			app_name = bean.getAppName();
			notify = bean.getNotify();
			videoSkip = bean.getVideoSkip();

			contentView = new FrameLayout(this);
			contentView.setBackgroundColor(Color.BLACK);

			isComplete = false;

			webViewLayout = new FrameLayout(this);

			// Loading starts now, hidden, so the page is ready when the video ends.
			initWebView();

			FrameLayout.LayoutParams l1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);

			webViewLayout.addView(adWebView, l1);

			// Hidden until onComplete; the player, added after it, lies on top in the FrameLayout.
			webViewLayout.setVisibility(View.GONE);
			FrameLayout.LayoutParams l2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			contentView.addView(webViewLayout, l2);

			videoPlayerView = new VideoPlayerView(this);

			FrameLayout.LayoutParams l3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			contentView.addView(videoPlayerView, l3);

			File videoPath = new File(FileDownloader.storageDir);
			// The cached name is the hash of the video URL plus ".mp4", so a file saved earlier
			// for the same URL plays from disk instead of streaming.
			File videoFile = new File(videoPath, HashUtil.hash(videoUrl) + ".mp4");

			Uri videoUri = FileUriUtils.getUri(context, videoFile);

			if (videoFile.exists()) {
				videoPlayerView.setVideoUri(videoUri);
			} else {
				videoPlayerView.setVideoUrl(videoUrl);
			}

			videoPlayerView.setPlayerListener(new VideoPlayerListener() {

				@Override
				public void onStop(VideoPlayer videoPlayer) {
				}

				@Override
				public void onStart(VideoPlayer videoPlayer) {
					if (!isStart) {
						trackUrls(video_start);
						isStart = true;
					}
				}

				@Override
				public void onPrepared(VideoPlayer videoPlayer) {
				}

				@Override
				public void onProgress(VideoPlayer videoPlayer, int time, int duration) {
					if (TormeVexVideo.getInstance().getVideoAdListener() != null) {
						TormeVexVideo.getInstance().getVideoAdListener().onVideoAdPlayProgress(time, duration);
					}
				}

				@Override
				public void onError(VideoPlayer videoPlayer) {
					if (TormeVexVideo.getInstance().getVideoAdListener() != null) {
						TormeVexVideo.getInstance().getVideoAdListener().onVideoAdPlayFailed("Video player error");
					}
					// Released here, so onDestroy reports no second failure.
					videoPlayerView.release();
					videoPlayerView = null;
					finish();
				}

				@Override
				public void onComplete(VideoPlayer videoPlayer) {
					// Impression trackers fire only after the whole video has played; the finally
					// posts the close button even if showing the page threw.
					try {

						if (TormeVexVideo.getInstance().getVideoAdListener() != null) {
							TormeVexVideo.getInstance().getVideoAdListener().onVideoAdPlayComplete();
						}
						isComplete = true;
						videoPlayerView.setVisibility(View.GONE);
						adWebView.requestFocus();
						adWebView.requestLayout();
						webViewLayout.setVisibility(View.VISIBLE);
						trackUrls(imp);
					} catch (Exception e) {
						Logger.error(e.getMessage());
					} finally {
						mHandler.sendEmptyMessageDelayed(0, 0);
					}
				}
			});

			setContentView(contentView);

			try {
				closeButton = new ImageButton(context);
				int resId = context.getResources().getIdentifier("tormevex_close", "drawable", context.getPackageName());
				// getIdentifier returns 0 when no drawable has that name, and the button then has
				// no image.
				if (resId != 0) {
					closeButton.setBackgroundResource(resId);
				}
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			} catch (Exception e) {
				Logger.error(e.getMessage());
			}

			// Any finger lift on the page downloads landingPage if it ends with ".apk", matched
			// case-sensitively unlike the lower-cased path test in shouldOverrideUrlLoading.
			// Returning false still lets the WebView handle the touch.
			if (isTouch) {
				adWebView.setOnTouchListener(new View.OnTouchListener() {

					@SuppressWarnings("deprecation")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						try {
							if (v == adWebView) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									break;
								case MotionEvent.ACTION_UP:
									String url = landingPage;
									if (url.endsWith(".apk")) {
										trackUrls(click);
										downloadApk(url);
										finish();
									}
									break;
								}
							}
						} catch (Exception e) {
							Logger.error(e.getMessage());
						}
						return false;
					}
				});
			}

			// The close button shows from the start, so the ad can be closed mid-video.
			if (videoSkip) {
				mHandler.sendEmptyMessageDelayed(0, 0);
			}
		} catch (Exception e) {
			Logger.error(e.getMessage());
			if (TormeVexVideo.getInstance().getVideoAdListener() != null) {
				TormeVexVideo.getInstance().getVideoAdListener().onVideoAdPlayFailed(e.getMessage());
			}
			finish();
		}
	}

	/**
	 * A player still held here means the screen closed: after completion that is reported as a
	 * close, before it as a play failure; onError nulls the player first so it is not reported
	 * twice. The WebView is detached before destroy, and errors are ignored so super.onDestroy
	 * still runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (videoPlayerView != null) {

				if (isComplete) {
					if (TormeVexVideo.getInstance().getVideoAdListener() != null) {
						TormeVexVideo.getInstance().getVideoAdListener().onVideoAdClose();
					}
				} else {
					if (TormeVexVideo.getInstance().getVideoAdListener() != null) {
						TormeVexVideo.getInstance().getVideoAdListener().onVideoAdPlayFailed("Video play error");
					}
				}

				videoPlayerView.release();
				videoPlayerView = null;
			}
			if (adWebView != null) {
				webViewLayout.removeView(adWebView);
				adWebView.destroy();
			}
			System.gc();
		} catch (Throwable e) {

		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Skipping super leaves the Back press untracked, so it does not reach onBackPressed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (videoPlayerView != null) {
			// Only an unfinished video is paused or resumed; after completion the hidden player is
			// left alone.
			if (!isComplete) {
				videoPlayerView.pause();
			}
		}
	}

	@Override
	protected void onResume() {
		if (videoPlayerView != null) {
			if (!isComplete) {
				videoPlayerView.resume();
			}
		}
		super.onResume();
	}
}
