package com.tormevex.ad.video;

/**
 * Every call passes the VideoPlayerView that plays the video.
 */
public interface VideoPlayerListener {
    void onPrepared(VideoPlayer videoPlayer);

    void onStart(VideoPlayer videoPlayer);

    /**
     * The position and the length, in milliseconds, while the video plays.
     */
    void onProgress(VideoPlayer videoPlayer, int time, int duration);

    void onComplete(VideoPlayer videoPlayer);

    void onError(VideoPlayer videoPlayer);

    void onStop(VideoPlayer videoPlayer);
}
