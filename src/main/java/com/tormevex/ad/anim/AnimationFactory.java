/*
 * Picks one of the two animation types at random and hands the chosen int to a new
 * AnimationBuilder.
 */
package com.tormevex.ad.anim;

import java.util.Random;

/**
 * Animation types for switching ads: SLIDE (1) and FADE (68).
 */
public class AnimationFactory {
    public static final int SLIDE = 1;
    public static final int FADE = 68;
    private static final int[] TYPES = {SLIDE, FADE};
    private static final Random random = new Random();

    public static int randomType() {
        // nextInt(2) gives index 0 or 1 with equal chance, so SLIDE and FADE are equally likely.
        return TYPES[random.nextInt(TYPES.length)];
    }

    public static AnimationBuilder createBuilder(int type) {
        return new AnimationBuilder(type);
    }
}
