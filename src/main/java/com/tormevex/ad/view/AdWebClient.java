/*
 * Hooks one WebView's page events: start and finish go to the public webCallback field only when
 * it is set, and every link the page follows is handled here instead of in the WebView. setAd must
 * run before a tap for click tracking to go out; with no ad set the link still opens.
 */
package com.tormevex.ad.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormevex.ad.core.AdData;
import com.tormevex.ad.net.HttpRequester;

/**
 * Reports an ad page's start and finish to webCallback. A link tapped in the ad sends the ad's
 * click tracking and opens outside the app.
 */
public class AdWebClient extends WebViewClient {
    /**
     * Public so the owner can set or swap it at any time; each event checks it for null, so an
     * unset callback drops the events.
     */
    public WebCallback webCallback;
    private final Context context;
    private AdData ad;

    public AdWebClient(Context context) {
        this.context = context;
    }

    public void setAd(AdData ad) {
        this.ad = ad;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (webCallback != null) {
            webCallback.onPageStarted();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webCallback != null) {
            webCallback.onPageLoaded(view);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (ad != null) {
            // Each click URL gets its own ping with the same arguments DownloadService.track uses,
            // sent before the outside viewer starts.
            for (String clickUrl : ad.clickUrls) {
                HttpRequester.send(clickUrl, null, 260, new TrackCallback(), null);
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets the constructor's context, which need not be an activity, start the
        // viewer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // True tells the WebView not to load the URL inside the ad.
        return true;
    }
}
