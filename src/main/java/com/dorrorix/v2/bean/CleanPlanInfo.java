package com.dorrorix.v2.bean;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Current map and the list of saved maps (mask bit MAP_CLEAN_PLAN).
 * Layout: int32 mapHeadId (the current map), int32 mapCount, then mapCount MapInfo.
 */
public class CleanPlanInfo {
    private int mMapHeadId;
    private List<MapInfo> mMapList = new ArrayList<>();

    /**
     * Reads from the buffer's current position and leaves it after the last map. A zero or
     * negative mapCount gives an empty list.
     */
    public CleanPlanInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        int mapCount = buffer.getInt();
        for (int i = 0; i < mapCount; i++) {
            mMapList.add(new MapInfo(buffer));
        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    /**
     * The live list, not a copy.
     */
    public List<MapInfo> getMapList() {
        return mMapList;
    }

    @Override
    public String toString() {
        return "CleanPlanInfo{id=" + mMapHeadId + ", maps=" + mMapList + "}";
    }

    /**
     * One saved map.
     * Layout: int32 mapHeadId, int32 taskId, int32 nameLength, then the name in UTF-8.
     */
    public static class MapInfo {
        private int mMapHeadId;
        private int mTaskId;
        private String mMapName;

        public MapInfo(ByteBuffer buffer) {
            mMapHeadId = buffer.getInt();
            mTaskId = buffer.getInt();
            // Each entry takes 12 + nameLength bytes, so "Home" makes 16. A negative length throws
            // NegativeArraySizeException. A length beyond the remaining bytes throws
            // BufferUnderflowException.
            byte[] name = new byte[buffer.getInt()];
            buffer.get(name);
            // Bytes that are not valid UTF-8 become replacement characters rather than an error.
            mMapName = new String(name, StandardCharsets.UTF_8);
        }

        public int getMapHeadId() {
            return mMapHeadId;
        }

        public int getTaskId() {
            return mTaskId;
        }

        public String getMapName() {
            return mMapName;
        }

        @Override
        public String toString() {
            return mMapHeadId + ":" + mMapName + ":" + mTaskId;
        }
    }
}
