/*
 * Stand-in for the YouTube Android Player API (com.google.android.youtube.player), which no
 * package registry serves. Own code, written from what this app calls. There is no playback
 * service here: YouTubePlayerView reports that it is missing.
 */
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The activity that hosts YouTubePlayerView. With no playback service to connect, it adds nothing
 * to a plain Activity.
 */
public class YouTubeBaseActivity extends Activity {
}
