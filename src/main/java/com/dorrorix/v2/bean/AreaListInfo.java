package com.dorrorix.v2.bean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Virtual walls (mask bit MAP_WALL) or cleaning zones (mask bit MAP_AREA); both share this layout.
 * Layout: int32 mapHeadId, int32 cleanPlanId, int32 areaCount, then areaCount AreaDataInfo.
 */
public class AreaListInfo {
    private int mMapHeadId;
    private int mCleanPlanId;
    private int mAreaCount;
    private List<AreaDataInfo> mAreaInfoList = new ArrayList<>();

    /**
     * Reads from the buffer's current position in the byte order set on it, and leaves the
     * position after the last area. A short buffer throws BufferUnderflowException.
     */
    public AreaListInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mCleanPlanId = buffer.getInt();
        mAreaCount = buffer.getInt();
        // A zero or negative count reads no areas, but getAreaCount still returns the count as
        // read.
        for (int i = 0; i < mAreaCount; i++) {
            mAreaInfoList.add(new AreaDataInfo(buffer));
        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public int getCleanPlanId() {
        return mCleanPlanId;
    }

    public int getAreaCount() {
        return mAreaCount;
    }

    /**
     * The live list, not a copy.
     */
    public List<AreaDataInfo> getAreaInfoList() {
        return mAreaInfoList;
    }

    @Override
    public String toString() {
        return "AreaListInfo{id=" + mMapHeadId + ", cleanPlanId=" + mCleanPlanId + ", areas=" + mAreaInfoList + "}";
    }

    /**
     * One wall or zone.
     * Layout: int32 id, int32 type, int32 count, then count points of float32 x, float32 y (metres).
     */
    public static class AreaDataInfo {
        private int mId;
        private int mType;
        private int mCount;
        private float[] mX;
        private float[] mY;

        /**
         * Takes 12 + 8 * count bytes, so four corners are 44 bytes. Point i is (mX[i], mY[i]). A
         * negative count throws NegativeArraySizeException.
         */
        public AreaDataInfo(ByteBuffer buffer) {
            mId = buffer.getInt();
            mType = buffer.getInt();
            mCount = buffer.getInt();
            mX = new float[mCount];
            mY = new float[mCount];
            for (int i = 0; i < mCount; i++) {
                mX[i] = buffer.getFloat();
                mY[i] = buffer.getFloat();
            }
        }

        public int getId() {
            return mId;
        }

        public int getType() {
            return mType;
        }

        public int getCount() {
            return mCount;
        }

        /**
         * The arrays themselves are returned; writing to them changes this object.
         */
        public float[] getX() {
            return mX;
        }

        public float[] getY() {
            return mY;
        }

        @Override
        public String toString() {
            return "{id=" + mId + ", type=" + mType + ", count=" + mCount + "}";
        }
    }
}
