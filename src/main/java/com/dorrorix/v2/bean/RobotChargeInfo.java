package com.dorrorix.v2.bean;

import java.nio.ByteBuffer;

/**
 * Charging dock position (mask bit MAP_CHARGE, and the 4019 push).
 * Layout: int32 mapHeadId, float32 x, float32 y (metres), float32 theta (radians, the way the
 * robot leaves the dock).
 */
public class RobotChargeInfo {
    private int mMapHeadId;
    private float mX;
    private float mY;
    private float mTheta;

    /**
     * Reads 16 bytes. GlobalView picks the dock image by the quarter turn of theta, so 2.0 rad
     * falls in quarter 1.
     */
    public RobotChargeInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mX = buffer.getFloat();
        mY = buffer.getFloat();
        mTheta = buffer.getFloat();
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getTheta() {
        return mTheta;
    }

    @Override
    public String toString() {
        return "RobotChargeInfo{id=" + mMapHeadId + ", x=" + mX + ", y=" + mY + ", theta=" + mTheta + "}";
    }
}
