package com.dorrorix.v2.bean;

import java.nio.ByteBuffer;

/**
 * Status section of the global info (mask bit MAP_STATUS).
 * Layout: int32 hasHistoryMap (1 when the robot holds a saved map).
 */
public class StatusInfo {
    private int mHasHistoryMap;

    /**
     * Reads just 4 bytes. Any value other than 1 is kept as read.
     */
    public StatusInfo(ByteBuffer buffer) {
        mHasHistoryMap = buffer.getInt();
    }

    public int getHasHistoryMap() {
        return mHasHistoryMap;
    }

    @Override
    public String toString() {
        return "StatusInfo{hasHistoryMap=" + mHasHistoryMap + "}";
    }
}
