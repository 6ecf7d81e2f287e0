/*
 * Wraps one VideoView that fills the frame and turns MediaPlayer callbacks into
 * VideoPlayerListener calls. Preparation sets prepared and starts play, which posts the progress
 * runnable. That runnable reposts itself every 500 ms until completion, an error, pause or release
 * removes it. prepared gates resume, so a resume before preparation or after release does nothing.
 * Each listener call is skipped while no listener is set.
 */
package com.tormevex.ad.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * Plays a video file or URL as soon as it is prepared, and tells its listener when it is prepared,
 * starts, moves on (every PROGRESS_INTERVAL ms), completes, fails or stops.
 */
public class VideoPlayerView extends FrameLayout implements VideoPlayer {
    private static final long PROGRESS_INTERVAL = 500;

    private final VideoView videoView;
    private VideoPlayerListener listener;
    private boolean prepared;

    /**
     * Runs on the view's thread through post; each run reports the current position and the
     * duration, then schedules itself again.
     */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onProgress(VideoPlayerView.this, videoView.getCurrentPosition(), videoView.getDuration());
            }
            // The repost is unconditional, so only removeCallbacks ends the loop.
            postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoPlayerView(Context context) {
        super(context);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // prepared is set before the listener hears of it, so a resume called from
                // onPrepared already sees the player as prepared.
                prepared = true;
                if (listener != null) {
                    listener.onPrepared(VideoPlayerView.this);
                }
                play();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                removeCallbacks(progress);
                if (listener != null) {
                    listener.onComplete(VideoPlayerView.this);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                removeCallbacks(progress);
                if (listener != null) {
                    listener.onError(VideoPlayerView.this);
                }
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setVideoUri(Uri uri) {
        videoView.setVideoURI(uri);
    }

    public void setVideoUrl(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    private void play() {
        videoView.start();
        if (listener != null) {
            listener.onStart(this);
        }
        // Removing before posting keeps a single progress loop when play runs again, as after
        // resume.
        removeCallbacks(progress);
        post(progress);
    }

    public void pause() {
        removeCallbacks(progress);
        videoView.pause();
    }

    /**
     * Goes on playing after pause; before the video is prepared, or after release, it does
     * nothing.
     */
    public void resume() {
        // The isPlaying check stops a resume on a playing video from reporting onStart twice.
        if (prepared && !videoView.isPlaying()) {
            play();
        }
    }

    public void release() {
        removeCallbacks(progress);
        videoView.stopPlayback();
        // Clearing prepared after stopPlayback makes any later resume do nothing until the video
        // is prepared again.
        prepared = false;
        if (listener != null) {
            listener.onStop(this);
        }
    }
}
