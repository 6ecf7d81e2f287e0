package com.tormevex.ad.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.tormevex.ad.core.AdSizes;

/**
 * Builds the in and out animations of one type for an ad of the given size: FADE fades, any
 * other type slides across the ad's width.
 */
public class AnimationBuilder {
    /**
     * Length of every animation, in milliseconds.
     */
    private static final long DURATION = 500;
    private final int type;

    /**
     * Reached through AnimationFactory.createBuilder.
     */
    AnimationBuilder(int type) {
        this.type = type;
    }

    public Animation createInAnimation(int size) {
        return build(size, true);
    }

    public Animation createOutAnimation(int size) {
        return build(size, false);
    }

    /**
     * Slides move in from the right edge and out past the left; a banner (size 0) moves 320 units.
     */
    private Animation build(int size, boolean in) {
        Animation animation;
        if (type == AnimationFactory.FADE) {
            animation = in ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
        } else {
            int width = AdSizes.getWidth(size);
            // The in slide starts one width to the right and ends in place; the out slide ends one
            // width to the left.
            animation = in ? new TranslateAnimation(width, 0, 0, 0) : new TranslateAnimation(0, -width, 0, 0);
        }
        animation.setDuration(DURATION);
        return animation;
    }
}
