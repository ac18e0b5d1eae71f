/*
 * Shows a connection-failure screen that lets the user retry the pairing mode that failed, switch
 * to the other mode, or ask for a log capture. The incoming connect_mode extra sets the labels in
 * initViews. onClick later reads those labels back to choose which mode ActivityDeviceAdd restarts
 * with, so the label sets and the click comparisons must stay in step.
 */
package com.quadanex.cleanrobot.ui.device.connect;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrorix.v2.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.LogCatchBroadcast;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;

public class ActivityConnectError extends MBaseActivity {

    private final static String TAG = "ActivityConnectError";

    private Button mButton;
    private TextView mCatchLogText;
    private TextView mTextView;
    private View img_back;

    /**
     * Views are looked up before the intent check, so the fields are set even without an intent,
     * and the labels then keep their layout text.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_connect_error);
        setTitleName(getResources().getString(R.string.device_connect_error));
        mCatchLogText = findViewById(R.id.device_catch_log);
        mButton = findViewById(R.id.device_config_wifi_try_button);
        mTextView = findViewById(R.id.device_connect_manually_text);
        img_back = findViewById(R.id.title_back);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Mode 0 gets the retry-wifi and try-manually labels, and any other value gets the
        // manual-again and try-automatic labels. The button therefore repeats the failed mode and
        // the text link switches, so for connect_mode 1 the button restarts mode 1 and the link
        // restarts mode 0.
        int index = intent.getIntExtra("connect_mode", 0);
        if (index == 0) {
            mButton.setText(getString(R.string.device_config_wifi_try));
            mTextView.setText(getString(R.string.device_connect_manually));
        } else {
            mButton.setText(getString(R.string.device_connect_manually_again));
            mTextView.setText(getString(R.string.device_connect_automatically));
        }
    }

    @Override
    protected void setListeners() {
        img_back.setOnClickListener(this);
        mButton.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        mCatchLogText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.device_config_wifi_try_button: {
                // The mode comes from the shown label rather than a stored value, so any mode
                // other than 0 becomes 1: connect_mode 2 shows the manual labels, and the button
                // restarts mode 1.
                if (TextUtils.equals(mButton.getText(), getString(R.string.device_connect_manually_again))) {
                    startConnectModeActivity(1);

                } else {
                    startConnectModeActivity(0);
                }
            }
            break;
            case R.id.device_connect_manually_text: {
                if (TextUtils.equals(mTextView.getText(), getString(R.string.device_connect_manually))) {
                    startConnectModeActivity(1);

                } else {
                    startConnectModeActivity(0);
                }
            }
            break;
            case R.id.device_catch_log:
                catchConnectErrorLog();
                break;
            default:
                break;
        }
    }

    private void startConnectModeActivity(final int index) {
        Intent intent = new Intent(ActivityConnectError.this, ActivityDeviceAdd.class);
        intent.putExtra("connect_mode", index);
        startActivity(intent);
    }

    /**
     * Sends an explicit broadcast addressed to LogCatchBroadcast with its action set, and the
     * capture itself happens in that receiver.
     */
    private void catchConnectErrorLog(){
        LogUtils.i(TAG, "catchConnectErrorLog");
        Intent intent = new Intent(ActivityConnectError.this, LogCatchBroadcast.class);
        intent.setAction("com.quadanex.cleanrobot.broadcast.LogCatchBroadcast");
        sendBroadcast(intent);
    }
}
