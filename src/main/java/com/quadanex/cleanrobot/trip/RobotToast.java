/*
 * Shows short toasts through one shared instance and drops a repeat of the same text that arrives
 * within 500 ms of the previous one.
 */
package com.quadanex.cleanrobot.trip;

import android.content.Context;
import android.widget.Toast;

/**
 * 过滤连续重复Toast
 *
 */
public class RobotToast {
    private static RobotToast sInstance;
    private String mTempStr = "";
    private long mLastPressTimer = 0;
    private Toast mToast = null;

    public RobotToast() {

    }

    public static RobotToast getInstance() {
        if (sInstance == null) {
            sInstance = new RobotToast();
        }

        return sInstance;
    }

    public void show(Context context, String content) {
        long timer;
        if (mToast == null) {
            mTempStr = content;
            mLastPressTimer = System.currentTimeMillis();

            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            timer = System.currentTimeMillis();
            // A dropped repeat clears the stored text, so a third identical call is shown: A at 0
            // ms is shown, A at 300 ms is dropped, and A at 400 ms is shown.
            if (mTempStr.equals(content) && timer - mLastPressTimer < 500) {
                mTempStr = "";
                mLastPressTimer = System.currentTimeMillis();
                return;
            } else {
                // The previous toast is cancelled so that the new one replaces it at once.
                mToast.cancel();
                mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
                mTempStr = content;
                mLastPressTimer = System.currentTimeMillis();
            }
        }
        mToast.show();
    }
}
