package com.dorrorix.v2.bean;

import android.graphics.Bitmap;

import com.dorrorix.v2.BitMapUtils;

/**
 * One map kept in the robot's memory, as listed by the memory-map bundle: its id and body length
 * from the table, then the map head and the plan parsed from its body.
 */
public class MemoryMap {
    private int mMapId;
    private int mMapLength;
    private MapHeadInfo mMapHeadInfo;
    private CleanPlanInfo mCleanPlanInfo;
    private String mMapName;
    private Bitmap mBitmap;

    /**
     * Head, plan, name and bitmap stay null until set.
     */
    public MemoryMap(int mapId, int mapLength) {
        mMapId = mapId;
        mMapLength = mapLength;
    }

    public int getmMapId() {
        return mMapId;
    }

    public int getmMapLength() {
        return mMapLength;
    }

    public MapHeadInfo getMapHeadInfo() {
        return mMapHeadInfo;
    }

    public void setMapHeadInfo(MapHeadInfo mapHeadInfo) {
        mMapHeadInfo = mapHeadInfo;
        // Drops the cached bitmap, so the next getBitmap draws the new grid.
        mBitmap = null;
    }

    public CleanPlanInfo getCleanPlanInfo() {
        return mCleanPlanInfo;
    }

    public void setCleanPlanInfo(CleanPlanInfo cleanPlanInfo) {
        mCleanPlanInfo = cleanPlanInfo;
    }

    public String getMapName() {
        return mMapName;
    }

    public void setMapName(String mapName) {
        mMapName = mapName;
    }

    /**
     * The map grid as a bitmap (one pixel per cell), made on first use; null without a map head.
     */
    public Bitmap getBitmap() {
        // A head with an empty size gives a null bitmap, and that is retried on each call.
        if (mBitmap == null && mMapHeadInfo != null) {
            mBitmap = BitMapUtils.createBitmap(mMapHeadInfo);
        }
        return mBitmap;
    }

    @Override
    public String toString() {
        return "MemoryMap{id=" + mMapId + ", length=" + mMapLength + ", name=" + mMapName + "}";
    }
}
