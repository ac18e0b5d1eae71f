/*
 * Plays a YouTube video whose id comes from the VIDEO_ID extra, inside a YouTubePlayerView with a
 * black status bar and an exit button. initialize() reports back through onInitializationSuccess,
 * which cues the video, or through onInitializationFailure, which shows the library's recovery
 * dialog or a network toast.
 */
package com.quadanex.cleanrobot.ui.device.connect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorrorix.v2.utils.LogUtils;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.quadanex.cleanrobot.R;

public class ActivityYouTobe extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private static final String TAG = "ActivityYouTobe";
    public static final String VIDEO_ID = "video_id";
    private YouTubePlayerView mYouTubeView;
    private String mVideoId;
    /**
     * Request code passed to the library's error dialog for recoverable initialization failures.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    /**
     *Provide your own key
     */
    private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, and only takes effect on Lollipop and later.
        setStatusBarColor(Color.BLACK);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtobe);
        Intent intent = getIntent();
        if (intent != null) {
            mVideoId = intent.getStringExtra(VIDEO_ID);
        }
        LogUtils.i(TAG, "mVideoId : " + mVideoId);
        ImageView imEixt = (ImageView) findViewById(R.id.youtube_exit_image);
        imEixt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mYouTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        // Initialization is asynchronous; the result arrives in the two OnInitializedListener
        // callbacks.
        mYouTubeView.initialize(DEVELOPER_KEY, this);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // User-recoverable errors get the library's own dialog; all others get a long toast asking
        // the user to check the network.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, String.format(getString(R.string.please_check_net)), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier state, and an empty id is skipped. cueVideo loads
        // the video without starting playback.
        if (!wasRestored && !TextUtils.isEmpty(mVideoId)) {
            player.cueVideo(mVideoId);
        }
    }

    protected void setStatusBarColor(int color){
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            Window window = this.getWindow();
            // Clearing the translucent flag and enabling system bar backgrounds is required for
            // setStatusBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
