/*
 * Keeps one overlay view at a time in static fields: init stores the view, window parameters and
 * listener, show adds the view to the window manager, and dismiss removes it. init must come
 * before show; after dismiss, show does nothing until the next init.
 */
package com.tormevex.ad.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tormevex.listener.InterstitialAdListener;

public class InterstitialOverlay {

	private static WindowManager windowManager;
	private static View view;
	private static WindowManager.LayoutParams layoutParams;
	private static Context context;
	private static InterstitialAdListener listener;

	public static void show() {
		try {
			if (view != null) {
				windowManager.addView(view, layoutParams);
			}
		} catch (Throwable e) {
			return;
		}
		if (listener != null) {
			listener.onInterstitialAdShow();
		}
	}

	public static void init(Context ctx, View v, WindowManager.LayoutParams lp,
			InterstitialAdListener l) {
		context = ctx;

		if (windowManager != null && view != null && layoutParams != null) {
			dismiss(false);
		}
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		view = v;
		layoutParams = lp;
		// Overwrites the type on the caller's own LayoutParams object.
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

		listener = l;
	}

	public static void dismiss(boolean needCallBack) {
		if (needCallBack) {
			if (view != null && listener != null) {
				listener.onInterstitialAdClose();
			}
		}
		try {
			if (view != null) {
				windowManager.removeViewImmediate(view);
				view = null;
			}
		} catch (Throwable e) {

		}
	}
}
