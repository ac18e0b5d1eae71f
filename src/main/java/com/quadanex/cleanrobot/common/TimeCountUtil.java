/*
 * Runs a countdown on a TextView used as a button: the button is disabled while ticking and
 * restored at the end. start() from CountDownTimer must be called to begin.
 */
package com.quadanex.cleanrobot.common;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * @ClassName: com.quadanex.cleanrobot.common
 * @Description:获取验证码按钮的倒计时
 */
public class TimeCountUtil extends CountDownTimer {
    private TextView mButton;

    /**
     * @param button           : 按钮
     * @param millisInFuture:  总时长
     * @param countDownInterval: 间隔
     */
    public TimeCountUtil(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mButton = button;
    }

    @Override
    public void onFinish() {
        mButton.setText(R.string.login_get_code);
        mButton.setTextColor(0xFF3EB1C8);
        mButton.setClickable(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);
        mButton.setTextColor(0xFF000000);
        mButton.setText("(" + millisUntilFinished / 1000 + " s)");
    }
}
