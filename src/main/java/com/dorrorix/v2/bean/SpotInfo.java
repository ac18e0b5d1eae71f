package com.dorrorix.v2.bean;

import java.nio.ByteBuffer;

/**
 * Navigation / spot-clean target (mask bit MAP_SPOT).
 * Layout: int32 mapHeadId, float32 x, float32 y (metres); x = y = 1100 means no target.
 */
public class SpotInfo {
    private int mMapHeadId;
    private float mX;
    private float mY;

    /**
     * Reads 12 bytes: id, x, y. The 1100 value is passed on unchanged; nothing here tests for it.
     */
    public SpotInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mX = buffer.getFloat();
        mY = buffer.getFloat();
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

    @Override
    public String toString() {
        return "SpotInfo{id=" + mMapHeadId + ", x=" + mX + ", y=" + mY + "}";
    }
}
