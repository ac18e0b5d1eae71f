/*
 * First step of adding a device: shows reset instructions, asks the user to tick a confirmation
 * box, and forwards the connect mode it was started with to the Wi-Fi configuration screen. The
 * mode arrives in the connect_mode extra, is kept in mConnectMode and is passed on unchanged when
 * the next button is pressed. A tutorial entry opens through the base class's
 * startTutorialActivity.
 */
package com.quadanex.cleanrobot.ui.device.connect;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.base.MBaseActivity;
import com.quadanex.cleanrobot.view.CenterAlignImageSpan;

public class ActivityDeviceAdd extends MBaseActivity {

    private final static String TAG = "ActivityDeviceAdd";
    private Button mNextButton;
    private CheckBox mCheckBox;
    private TextView mTipText;
    private RelativeLayout mWatchLayout;
    /**
     * Connect mode to pass forward. It stays 0 when the activity starts without an intent or
     * extra, as it does when ActivityDeviceNone opens it.
     */
    private int mConnectMode = 0;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_device_add);
        setTitleName(getResources().getString(R.string.device_network_config_title));
        mNextButton = findViewById(R.id.device_add_next_button);
        mCheckBox = findViewById(R.id.device_add_checkbox);
        mTipText = findViewById(R.id.device_add_reset_text);
        mWatchLayout = findViewById(R.id.device_add_watch_tutorial_layout);
        Intent intent = getIntent();
        if (intent != null) {
            mConnectMode = intent.getIntExtra("connect_mode", 0);
        }
        mTipText.setText(getSpannableString());
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        mNextButton.setOnClickListener(this);
        mWatchLayout.setOnClickListener(this);
        // The next button follows the checkbox, and its state before the first toggle comes from
        // the layout.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mNextButton.setEnabled(b);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.device_add_next_button: {
                Intent intent = new Intent(ActivityDeviceAdd.this, ActivityDeviceWifiConfig.class);
                // Forwarding the mode unchanged keeps the pairing mode chosen on earlier screens
                // for the Wi-Fi configuration step.
                intent.putExtra("connect_mode", mConnectMode);
                startActivity(intent);
                break;
            }
            case R.id.device_add_watch_tutorial_layout: {
                startTutorialActivity("IuBMRkKltDo");
                break;
            }
            default:
                break;
        }
    }

    /**
     * 获取提示信息
     */
    private SpannableString getSpannableString() {
        // Builds the first tip, then three spaces, a plus and three spaces, then the second tip,
        // and draws two icons over spaces in that separator.
        String str = getString(R.string.device_add_tip_reset);
        String secondTip = getString(R.string.device_add_tip_reset_2);
        String comTip = str + "   +   " + secondTip;
        SpannableString ss = new SpannableString(comTip);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        // The first two characters of the first tip are made bold and given the tip font size.
        ss.setSpan(boldSpan, 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        int fontSize = this.getResources().getDimensionPixelSize(R.dimen.home_clean_tip);
        ss.setSpan(new AbsoluteSizeSpan(fontSize), 0, 2, 33);

        Drawable clean = getResources().getDrawable(R.drawable.ic_home);
        Drawable scrub = getResources().getDrawable(R.drawable.ic_scrubing);
        int imageSize = this.getResources().getDimensionPixelSize(R.dimen.home_clean_tip_image_size);
        // Bounds are set before wrapping, because a drawable's default bounds are empty and the
        // image span would draw nothing.
        clean.setBounds(0, 0, imageSize, imageSize);
        scrub.setBounds(0, 0, imageSize, imageSize);
        CenterAlignImageSpan span = new CenterAlignImageSpan(clean);
        CenterAlignImageSpan span1 = new CenterAlignImageSpan(scrub);
        // The separator has three spaces, a plus and three spaces, so with a 10-character first
        // tip the scrub icon replaces index 11 and the home icon index 15. That leaves a space on
        // each side of both icons around the plus.
        int start = str.length();
        ss.setSpan(span1, 1 + start, 2 + start, 1);
        ss.setSpan(span, 5 + start, 5 + start + 1, 1);
        return ss;
    }
}
