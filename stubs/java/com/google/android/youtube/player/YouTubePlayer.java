/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * package registry serves. Own code, written from what this app calls.
 */
package com.google.android.youtube.player;

/**
 * A video player handed out by a Provider once it is initialized. The stand-in has no playback
 * service, so no Provider ever hands one out.
 */
public interface YouTubePlayer {

    /**
     * Loads the video without starting it.
     */
    void cueVideo(String videoId);

    /**
     * Something that sets up a player: YouTubePlayerView.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
