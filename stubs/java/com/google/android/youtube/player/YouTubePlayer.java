// Stand-in for the YouTube Android Player API's YouTubePlayer: there is no renderer here. It
// keeps the video id it was given, whether it plays, and the play time on the uptime clock.
// After release() every call throws IllegalStateException, as the app expects of a released player.
package com.google.android.youtube.player;

import android.os.SystemClock;

public final class YouTubePlayer {

    public interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    public interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    private String videoId;
    private boolean playing;
    private long playedMillis;
    private long playingSince;
    private boolean released;

    YouTubePlayer() {
    }

    public void loadVideo(String videoId) {
        cueVideo(videoId);
        play();
    }

    public void cueVideo(String videoId) {
        checkNotReleased();
        this.videoId = videoId;
        playing = false;
        playedMillis = 0;
    }

    public void play() {
        checkNotReleased();
        if (videoId != null && !playing) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        checkNotReleased();
        if (playing) {
            playedMillis += SystemClock.uptimeMillis() - playingSince;
            playing = false;
        }
    }

    public boolean isPlaying() {
        checkNotReleased();
        return playing;
    }

    public int getCurrentTimeMillis() {
        checkNotReleased();
        return (int) (playing ? playedMillis + SystemClock.uptimeMillis() - playingSince : playedMillis);
    }

    /** Stand-in only (for tests): the id last loaded or cued. */
    public String getVideoId() {
        return videoId;
    }

    public void release() {
        released = true;
        playing = false;
    }

    boolean isReleased() {
        return released;
    }

    private void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("This YouTubePlayer has been released");
        }
    }
}
