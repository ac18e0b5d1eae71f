package com.dorrorix.v2.bean;

import java.nio.ByteBuffer;

/**
 * Map head and occupancy grid (mask bit MAP_DATA).
 * Layout: int32 mapHeadId, float32 resolution (metres per cell), int32 sizeX, int32 sizeY,
 * float32 minX, minY, maxX, maxY (metres), then sizeX * sizeY cell bytes, row by row with x
 * fastest and row 0 at minY. Cell values: -1 wall, 0 unknown, 1 floor, 2 and 3 other floor.
 */
public class MapHeadInfo {
    private int mMapHeadId;
    private float mResolution;
    private int mSizeX;
    private int mSizeY;
    private float mMinX;
    private float mMinY;
    private float mMaxX;
    private float mMaxY;
    private byte[] mMap;

    /**
     * The header is 36 bytes (nine 4-byte fields), then the grid. A 100x80 map takes 36 + 8000 =
     * 8036 bytes.
     */
    public MapHeadInfo(ByteBuffer buffer) {
        mMapHeadId = buffer.getInt();
        mResolution = buffer.getFloat();
        mSizeX = buffer.getInt();
        mSizeY = buffer.getInt();
        mMinX = buffer.getFloat();
        mMinY = buffer.getFloat();
        mMaxX = buffer.getFloat();
        mMaxY = buffer.getFloat();
        // A negative product throws NegativeArraySizeException. Fewer remaining bytes than cells
        // makes the next line throw BufferUnderflowException.
        mMap = new byte[mSizeX * mSizeY];
        buffer.get(mMap);
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public float getResolution() {
        return mResolution;
    }

    public int getSizeX() {
        return mSizeX;
    }

    public int getSizeY() {
        return mSizeY;
    }

    public float getMinX() {
        return mMinX;
    }

    public float getMinY() {
        return mMinY;
    }

    public float getMaxX() {
        return mMaxX;
    }

    public float getMaxY() {
        return mMaxY;
    }

    /**
     * The array itself. BitMapUtils draws from it and GlobalView hashes it.
     */
    public byte[] getMap() {
        return mMap;
    }

    @Override
    public String toString() {
        return "MapHeadInfo{id=" + mMapHeadId + ", resolution=" + mResolution + ", size=" + mSizeX + "x" + mSizeY
                + ", min=(" + mMinX + "," + mMinY + "), max=(" + mMaxX + "," + mMaxY + ")}";
    }
}
