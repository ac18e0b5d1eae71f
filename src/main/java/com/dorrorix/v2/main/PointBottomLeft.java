/*
 * Charging-dock corner icon: decodes its drawable once and hands each pose to the base processPose
 * with the fixed argument 5.
 */
package com.dorrorix.v2.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dorrorix.R;

/**
 * 充电桩-bottom_left
 */
public class PointBottomLeft extends BaseMap {

    private static final int RES_ID = R.drawable.bottom_l;

    public PointBottomLeft(Context context) {
        super(context);
        mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }

    @Override
    public void processPose(float[] pose) {
        processPose(pose, 5);
    }
}
