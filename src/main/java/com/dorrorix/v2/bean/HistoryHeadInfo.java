/*
 * Parses the path section from a ByteBuffer at its current position: three int32 header fields,
 * then as many HistoryPoseInfo entries as the count gives, each reading its own 12 bytes from the
 * same buffer, so the buffer ends just past the last point. The count is not kept; the list size
 * stands for it, and a count of zero leaves the list empty.
 */
package com.dorrorix.v2.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Cleaning path so far (mask bit MAP_HISTORY).
 * Layout: int32 mapHeadId, int32 poseId, int32 count, then count HistoryPoseInfo of 12 bytes.
 */
public class HistoryHeadInfo {
    private int mMapHeadId;
    private int mPoseId;
    private List<HistoryPoseInfo> mHistoryPoseInfo = new ArrayList<>();

    public HistoryHeadInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mPoseId = buffer.getInt();
        int count = buffer.getInt();
        for (int i = 0; i < count; i++) {
            mHistoryPoseInfo.add(new HistoryPoseInfo(buffer));
        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getPoseId() {
        return mPoseId;
    }

    public List<HistoryPoseInfo> getHistoryPoseInfo() {
        return mHistoryPoseInfo;
    }

    @Override
    public String toString() {
        return "HistoryHeadInfo{id=" + mMapHeadId + ", poseId=" + mPoseId + ", count=" + mHistoryPoseInfo.size() + "}";
    }
}
