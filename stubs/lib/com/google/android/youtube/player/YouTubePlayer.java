/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API, not
 * on any package registry). Only the members the app calls.
 */
package com.google.android.youtube.player;

public interface YouTubePlayer {
    /** Loads the video with this id without playing it. */
    void cueVideo(String videoId);

    void play();

    void pause();

    void release();

    /** The source a player is initialized by (the player fragment). */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    /** Told whether the player could be initialized. */
    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
