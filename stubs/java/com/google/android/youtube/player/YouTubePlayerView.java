/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * package registry serves. Own code, written from what this app calls.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The area a player would draw into. There is no playback service to connect to, so initialize
 * reports {@link YouTubeInitializationResult#SERVICE_MISSING} to the listener, on the main thread
 * after the call returns, and the view stays empty.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The developer key is ignored and no playback service is contacted.
        post(() -> listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING));
    }
}
