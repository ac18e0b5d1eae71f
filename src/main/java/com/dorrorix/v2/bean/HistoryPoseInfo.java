package com.dorrorix.v2.bean;

import java.nio.ByteBuffer;

/**
 * One point of the cleaning path.
 * Layout: float32 x, float32 y (metres), int32 update (0 = the robot moved without cleaning).
 */
public class HistoryPoseInfo {
    private float mPoseX;
    private float mPoseY;
    private int mUpdate;

    /**
     * Reads 12 bytes in the order x, y, update, in the byte order set on the buffer by the caller.
     */
    public HistoryPoseInfo(ByteBuffer buffer) {
        mPoseX = buffer.getFloat();
        mPoseY = buffer.getFloat();
        mUpdate = buffer.getInt();
    }

    public float getPoseX() {
        return mPoseX;
    }

    public float getPoseY() {
        return mPoseY;
    }

    public int getUpdate() {
        return mUpdate;
    }

    @Override
    public String toString() {
        return "(" + mPoseX + "," + mPoseY + "," + mUpdate + ")";
    }
}
