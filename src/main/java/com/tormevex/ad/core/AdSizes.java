package com.tormevex.ad.core;

/**
 * Ad sizes by code: a banner of 320x50, an interstitial of 300x250 and a full screen of
 * 720x1280. An unknown code is taken as a banner.
 */
public class AdSizes {
    /**
     * Codes index WIDTHS and HEIGHTS, so a new size needs an entry in both.
     */
    private static final int BANNER = 0;
    private static final int INTERSTITIAL = 1;
    private static final int FULL_SCREEN = 2;
    private static final int[] WIDTHS = {320, 300, 720};
    private static final int[] HEIGHTS = {50, 250, 1280};

    public static int defaultSize() {
        return BANNER;
    }

    public static int getInterstitialSize() {
        return INTERSTITIAL;
    }

    public static int getFullScreenSize() {
        return FULL_SCREEN;
    }

    public static int getWidth(int size) {
        return WIDTHS[known(size)];
    }

    public static int getHeight(int size) {
        return HEIGHTS[known(size)];
    }

    /**
     * An out-of-range code falls back to a banner: getWidth(5) and getWidth(-1) both give 320.
     */
    private static int known(int size) {
        return size >= 0 && size < WIDTHS.length ? size : BANNER;
    }
}
