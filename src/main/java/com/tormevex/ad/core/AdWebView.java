package com.tormevex.ad.core;

import android.content.Context;
import android.webkit.WebView;

import com.tormevex.listener.AdBannerListener;
import com.tormevex.listener.FullScreenAdListener;
import com.tormevex.listener.InterstitialAdListener;

/**
 * The WebView an ad's page is shown in, with JavaScript on; it keeps the ad and the listener of
 * the ad view that holds it.
 */
public class AdWebView extends WebView {
    /**
     * Kept as given; setAd stores the reference.
     */
    public AdData ad;
    private AdBannerListener bannerListener;
    private InterstitialAdListener interstitialAdListener;
    private FullScreenAdListener fullScreenAdListener;

    /**
     * JavaScript is on for every ad page.
     */
    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    public void setBannerListener(AdBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.interstitialAdListener = listener;
    }

    public void setFullScreenAdListener(FullScreenAdListener listener) {
        this.fullScreenAdListener = listener;
    }
}
