/*
 * Goal icon that remembers the last pose it was given and draws only while one is held.
 */
package com.dorrorix.v2.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dorrorix.R;

/**
 * Goal图标
 */
public class PointMap extends BaseMap {

    private static final int RES_ID = R.drawable.map_navigation;
    private float[] mCurrentPose;

    public PointMap(Context context) {
        super(context);
        mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }

    @Override
    public void processPose(float[] pose) {
        // The pair (1100, 1100) clears the goal rather than placing it.
        if (pose[0] == 1100 && pose[1] == 1100) {
            mCurrentPose = null;
            return;
        }
        // Keeps the caller's array itself, so getPoseArray returns that same array.
        mCurrentPose = pose;
        processPose(pose, 8);
    }

    public float[] getPoseArray()
    {
      return mCurrentPose;
    }

    public void clearPose(){
        mCurrentPose = null;
    }

    @Override
    public void drawMap(int viewWidth, int viewHeight) {
        if (mCurrentPose == null){
            return;
        }
        super.drawMap(viewWidth, viewHeight);
    }
}
