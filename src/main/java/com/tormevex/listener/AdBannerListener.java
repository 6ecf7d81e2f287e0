/*
 * Callbacks a banner's owner gets when its ad shows, closes or fails.
 */
package com.tormevex.listener;

import com.tormevex.ad.view.AdBannerView;

public interface AdBannerListener {
    void onAdShow(AdBannerView adBannerView);

    void onAdClose();

    void onAdError(String message);
}
