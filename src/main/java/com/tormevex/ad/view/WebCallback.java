package com.tormevex.ad.view;

import android.webkit.WebView;

/**
 * What AdWebClient reports of an ad's page.
 */
public interface WebCallback {
    void onPageStarted();

    /**
     * Called after every page finish, with the WebView that finished.
     */
    void onPageLoaded(WebView webView);
}
