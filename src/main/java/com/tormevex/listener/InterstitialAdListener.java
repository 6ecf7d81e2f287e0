/*
 * Callbacks for an interstitial's readiness, showing, closing and load failure.
 */
package com.tormevex.listener;

public interface InterstitialAdListener {
    void onInterstitialAdReady();

    void onInterstitialAdShow();

    void onInterstitialAdClose();

    void onInterstitialAdFailed(String message);
}
