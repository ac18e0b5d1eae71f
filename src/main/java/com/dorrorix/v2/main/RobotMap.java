/*
 * Robot position icon: it decodes its drawable once and forwards each pose to the base processPose
 * with the argument 4.
 */
package com.dorrorix.v2.main;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.dorrorix.R;

public class RobotMap extends BaseMap {
    private static final String TAG = "RobotMap";

    private static final int RES_ID = R.drawable.map_position;

    public RobotMap(Context context) {
        super(context);
        mBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
    }

    @Override
    public void processPose(float[] pose) {
        // The pair (1100, 1100) calls resetMap and skips placing the icon.
        if (pose[0] == 1100 && pose[1] == 1100) {
            resetMap();
            return;
        }
        processPose(pose, 4);
    }

}
