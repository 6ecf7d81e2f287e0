package com.tormevex.ad.video;

/**
 * The player a VideoPlayerListener hears from.
 */
public interface VideoPlayer {
}
