/*
 * Callbacks through a video ad's life: load, playback progress in time and duration, completion
 * and close.
 */
package com.tormevex.listener;

public interface VideoAdListener {
    void onVideoAdReady();

    void onVideoAdFailed(String message);

    void onVideoAdPlayProgress(int time, int duration);

    void onVideoAdPlayComplete();

    void onVideoAdPlayFailed(String message);

    void onVideoAdClose();
}
