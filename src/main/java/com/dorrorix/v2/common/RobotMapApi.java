/*
 * Wraps a single GlobalView map view: it attaches the view to a layout, forwards editing and
 * listener calls to it, and decodes compressed binary map messages from the device. parseMapData
 * queues each message onto the view's event queue, and parseCMDMsg then routes it by command id. A
 * global info message is uncompressed, a bit mask is read from its head, and the sections are
 * parsed from one shared buffer in a fixed order; each section consumes bytes only when its bit is
 * set. mMapHeadId is set by the map head and clean plan sections, and it decides whether the
 * history, charge, wall, area, spot and robot sections are applied to the view. Most forwarding
 * methods do nothing until initMapView has created the view, but several getters need it to exist
 * already.
 */
package com.dorrorix.v2.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorrorix.v2.bean.AreaListInfo;
import com.dorrorix.v2.bean.CleanPlanInfo;
import com.dorrorix.v2.bean.HistoryHeadInfo;
import com.dorrorix.v2.bean.HistoryPoseInfo;
import com.dorrorix.v2.bean.MapHeadInfo;
import com.dorrorix.v2.bean.MemoryMap;
import com.dorrorix.v2.bean.RobotChargeInfo;
import com.dorrorix.v2.bean.RobotPoseInfo;
import com.dorrorix.v2.bean.SpotInfo;
import com.dorrorix.v2.bean.StatusInfo;
import com.dorrorix.v2.call.AreaMapListener;
import com.dorrorix.v2.glview.GlobalView;
import com.dorrorix.v2.glview.MapDataParseListener;
import com.quadanex.bcommon.log.LogUtilsCommon;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class RobotMapApi {
    private final static String TAG = "RobotMapApi";

    /**
     * Section bits that are tested against the mask read at the start of a global info buffer or a
     * memory map block; when a bit is set, that section's bytes are present in the buffer.
     */
    public static final int MAP_AREA = 1 << 5;
    public static final int MAP_SPOT = 1 << 6;
    public static final int MAP_ROBOT = 1 << 7;
    public static final int MAP_SPOT_MEMORY = 1 << 9;
    public static final int MAP_AREA_MEMORY = 1 << 8;
    public static final int MAP_CLEAN_PLAN = 1 << 11;
    public static final int MAP_IDLE_WALL = 1 << 10;

    /**
     * Lower section bits. The parse methods test them in the order status, map data, history,
     * charge, wall, followed by area, spot, robot and clean plan.
     */
    public static final int MAP_STATUS = 1;               //0x000001
    public static final int MAP_DATA = 1 << 1;             //0X000002
    public static final int MAP_HISTORY = 1 << 2;          //0X000004
    public static final int MAP_CHARGE = 1 << 3;           //0x000008
    public static final int MAP_WALL = 1 << 4;             //0x000010
    public static final int MAP_DATA_ALL = 2303;
    public static final int MAP_DATA_AREA = 2559;
    public static final int MAP_DATA_SPOT = 2815;
    public static final int MAP_DATA_IDLE_WALL = 3327;

    public static final int DEVICE_MAP_GLOBAL_DATA = 4001;
    public static final int DEVICE_MAP_LIDAR_DATA = 4002;
    public static final int DEVICE_MAP_POSITION_DATA = 4003;
    public static final int DEVICE_MAP_PATH_DATA = 4004;
    public static final int DEVICE_MAP_NAVIGATE_DATA = 4005;
    public static final int DEVICE_MAP_ROBOT_HISTORY = 4006;
    public static final int DEVICE_MAP_RESET = 4007;
    public static final int DEVICE_COVER_PATH = 4008;
    public static final int DEVICE_ROBOT_HISTORY_EXT = 4009;
    public static final int DEVICE_LOCAL_DATA_EXT = 4010;
    public static final int DEVICE_COVER_PATH_EXT = 4011;
    public static final int DEVICE_MAP_CHARGE_POSITION = 4012;
    public static final int DEVICE_MAP_NAVIGATION_POSE = 4013;
    public static final int DEVICE_MAP_ROBOT_HISTORY_POSE = 4014;

    /**
     * Command ids that parseCMDMsg dispatches on; 4015 and 4016 go through the same global info
     * parse.
     */
    public static final int MAP_GET_GLOBAL_INFO = 4015;                 //获取地图相关信息
    public static final int MAP_PUSH_GLOBAL_INFO = 4016;
    public static final int MAP_PUSH_POSITION_INFO = 4017;              //机器在地图中的位置
    public static final int MAP_PUSH_COVER_INFO = 4018;
    public static final int MAP_PUSH_CHARGE_POSITION_INFO = 4019;       //充电位置
    public static final int MAP_ID_PUSH_ALL_GLOBAL_MAP_INFO = 4022;     //查询内存中所有的地图


    /**
     * Limit checked by addCleanArea and addWallArea. Because it is 1, a rectangle is only added
     * while the view reports no area of that kind.
     */
    public static final int MAX_AREA_NUM = 1;

    private StatusListener mStatusListener;
    private PlanIdListener mPlanIdListener;
    private MapListener mMapListener;

    private StatusInfo mStatusInfo;
    private CleanPlanInfo mCleanPlanInfo;

    private GlobalView mGlobalView;      //地图视图

    /**
     * Stays -1 until a map head or clean plan section arrives. Sections that carry a different map
     * head id are read but not applied, so their bytes are skipped.
     */
    private int mMapHeadId = -1;
    /**
     * Pose id taken from the last history section whose map head id matched.
     */
    private int mPoseId;

    /**
     * Holds the still-compressed input of the last message that uncompressed to non-null bytes, as
     * stored by parseGlobalInfo, parseMapHeadInfoJust and parseGlobalInfoJust.
     */
    private byte[] mCacheGlobal;

    public boolean add_new_plan = false;

    /**
     * Called from parseStatus each time a status section is decoded.
     */
    public interface StatusListener {
        void onStatusListener(StatusInfo statusInfo);
    }

    /**
     * Receives the clean plan id of an area section, but only when that section's map head id
     * matches mMapHeadId.
     */
    public interface PlanIdListener {
        void onPlanIdListener(int plan_id);
    }

    /**
     * onUpdateMapList receives null when uncompression returns null, when the clean plan bit is
     * absent, or when the clean plan section is empty.
     */
    public interface MapListener {
        void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList);

        void onCurrentMapHeadInfo(MapHeadInfo mapHeadInfo);

        void onMemoryMapList(List<MemoryMap> memoryMapLists);
    }

    public void setStatusListener(StatusListener listener) {
        mStatusListener = listener;
    }

    public void setPlanIdListener(PlanIdListener listener) {
        mPlanIdListener = listener;
    }

    public void setMapListener(MapListener listener) {
        mMapListener = listener;
    }

    /**
     * Each of these view listener setters is dropped when it is called before initMapView, so it
     * has to be called again once the view exists.
     */
    public void setRobotPoseDetectListener(GlobalView.RobotPoseDetectListener listener) {
        if (mGlobalView != null) {
            mGlobalView.setRobotPoseDetectListener(listener);
        }
    }

    public void setSpotDetectListener(GlobalView.SpotDetectListener listener) {
        if (mGlobalView != null) {
            mGlobalView.setSpotDetectListener(listener);
        }
    }

    public void setChargeBaseDetectListener(GlobalView.ChargeBaseDetectListener listener) {
        if (mGlobalView != null) {
            mGlobalView.setChargeBaseDetectListener(listener);
        }
    }

    public void setDeleteVWallRectListener(GlobalView.DeleteVWallRectListener deleteVWallRectListener) {
        if (mGlobalView != null) {
            mGlobalView.setDeleteVWallRectListener(deleteVWallRectListener);
        }
    }

    public void setMapDataParseListener(MapDataParseListener mapDataParseListener) {
        if (mGlobalView != null) {
            mGlobalView.setMapDataParseListener(mapDataParseListener);
        }
    }

    public void setAreaMapListener(AreaMapListener areamaplistener) {
        if (mGlobalView != null) {
            mGlobalView.setAreaMapListener(areamaplistener);
        }
    }

    /**
     * Creates the view on the first call and reuses it afterwards. Any existing children are
     * cleared from the target layout. The view is detached from its previous parent before
     * addView, because an Android View may only have one parent, and adding it to a second one
     * throws.
     */
    public void initMapView(Context context, FrameLayout parent) {
        if (mGlobalView == null) {
            mGlobalView = new GlobalView(context);
        }
        if (parent.getChildCount() != 0) {
            parent.removeAllViews();
        }
        if (mGlobalView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mGlobalView.getParent()).removeView(mGlobalView);
        }
        parent.addView(mGlobalView);
    }

    public GlobalView getGlobalView() {
        return mGlobalView;
    }

    public void resetMap() {
        if (mGlobalView != null) {
            LogUtilsCommon.i(TAG, "resetMap");
            mGlobalView.resetMap();
        }
    }

    public void clearMd5() {
        LogUtilsCommon.i(TAG, "clearMd5");
        if (mGlobalView != null) {
            mGlobalView.clearMd5();
        }
    }

    /**
     * Does nothing until the view exists. The decoding runs on the view's event queue rather than
     * on the caller's thread. The same buf array is used when the queued task runs, so the caller
     * must not reuse it afterwards.
     */
    public void parseMapData(final int rs_cmd, final byte[] buf) {
        if (mGlobalView == null) return;

        mGlobalView.queueEvent(new Runnable() {
            @Override
            public void run() {
                parseCMDMsg(rs_cmd, buf, mGlobalView);
            }
        });
    }

    public void setBackground(Drawable drawable) {
        if (mGlobalView != null) {
            mGlobalView.setBackground(drawable);
        }
    }

    public void setCurrentCleanMode(int cleanMode, boolean showArea) {
        if (mGlobalView != null) {
            mGlobalView.setCleanMode(cleanMode, showArea);
        }
    }

    /**
     * Like getCleanMode, userGetSettingNavigationPose, getAreaData, reLocation and getEventMode,
     * this reads mGlobalView without a null check, so initMapView must have run first.
     */
    public boolean getIsEdit() {
        return mGlobalView.getIsEdit();
    }

    public void setEdit(boolean isEdit) {
        if (mGlobalView != null) {
            mGlobalView.setAreaEdit(isEdit);
        }
    }

    public int getCleanMode() {
        return mGlobalView.getmCleanMode();
    }

    /**
     * Returns 0 when there is no view, which looks the same as a map with no areas.
     */
    public int getAreaNumber(boolean isWall) {
        if (mGlobalView != null) {
            return mGlobalView.getAreaNumber(isWall);
        }
        return 0;
    }

    public void clearAreaMap() {
        if (mGlobalView != null) {
            mGlobalView.clearAreaMap();
        }
    }

    public void createRectMap(boolean isWall, int type) {
        if (mGlobalView != null) {
            mGlobalView.addAreaRect(isWall, type);
        }
    }

    public void updateAreaData(boolean isWall, int areaCount, Vector<Integer> areaId, Vector<Integer> isClean, Vector<float[]> area) {
        if ( mGlobalView != null ) {
            mGlobalView.updateAreaData(isWall, areaCount, areaId, isClean, area);
        }
    }

    public void setShowArea(boolean isShow) {
        if ( mGlobalView != null ) {
            mGlobalView.setShowArea(isShow);
        }
    }

    public boolean isChangeArea() {
        if ( mGlobalView != null ) {
            return mGlobalView.isChangeArea();
        }
        return false;
    }

    public void restoreWall() {
        if ( mGlobalView != null ) {
            mGlobalView.restoreArea();
        }
    }

    public boolean isMapInitialized() {
        if ( mGlobalView != null ) {
            return mGlobalView.isMapInitialized();
        }
        return false;
    }

    public void clearNavigationPose() {
        if ( mGlobalView != null ) {
            mGlobalView.clearNavigationPose();
        }
    }

    public void clearAllArea() {
        if ( mGlobalView != null ) {
            mGlobalView.clearAreaMap();
        }
    }

    /**
     * Returns the area count from before the add. For example, a count of 0 adds a type 1
     * rectangle, turns on edit mode and returns 0; a count of 1 changes nothing and returns 1. The
     * caller must compare the result with MAX_AREA_NUM to learn whether anything was added.
     */
    public int addCleanArea(boolean isWall) {
        if (mGlobalView == null) {
            return 0;
        }
        int number = mGlobalView.getAreaNumber(isWall);
        if ( number < MAX_AREA_NUM) {
            createRectMap(isWall, 1);
            setEdit(true);
        }
        return number;
    }

    /**
     * Behaves like addCleanArea, except that the caller chooses the rectangle type instead of type
     * 1.
     */
    public int addWallArea(boolean isWall, int areaType) {
        if (mGlobalView == null) {
            return 0;
        }
        int number = mGlobalView.getAreaNumber(isWall);
        if ( number < MAX_AREA_NUM) {
            createRectMap(isWall, areaType);
            setEdit(true);
        }
        return number;
    }

    public float[] userGetSettingNavigationPose() {
        return mGlobalView.getSettingNavigationPose();
    }


    public Vector<float[]> getAreaData() {
        return mGlobalView.getAreaData();
    }

    public void reLocation() {
        mGlobalView.reLocation();
    }

    public int getEventMode() {
        return mGlobalView.getEventMode();
    }

    /**
     * Runs on the view's event queue. Position and charge updates are applied only after the view
     * reports an initialized map, since they are drawn over that map; earlier ones are dropped.
     * Cover info is accepted but ignored, and unknown ids fall through.
     */
    private void parseCMDMsg(int cmd, byte[] bytes, GlobalView globalView) {
        LogUtilsCommon.w(TAG, "parseCMDMsg: cmd = " + cmd + "   , bytes.length = " + bytes.length);

        switch (cmd) {
            case MAP_GET_GLOBAL_INFO:
            case MAP_PUSH_GLOBAL_INFO:
                //全局信息，包括状态信息，地图头信息，历史路径点信息，充电信息， 墙信息，区域信息，机器位置信息，预约清扫信息等
                try {
                    parseGlobalInfo(bytes);
                } catch ( OutOfMemoryError e) {
                    LogUtilsCommon.e(TAG, "parseGlobalInfo : " + e);
                }
                break;
            case MAP_PUSH_POSITION_INFO:
                //机器定位信息
                if (globalView.isMapInitialized()) {
                    // Copies the payload into a direct buffer in native byte order. The position
                    // goes back to 0 because put leaves it at the end, and RobotPoseInfo must read
                    // from the first byte.
                    ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
                    buffer.put(bytes).position(0);
                    RobotPoseInfo poseInfo = new RobotPoseInfo(buffer);
                    globalView.updateRobot(poseInfo);
                }
                break;
            case MAP_PUSH_COVER_INFO:
                break;
            case MAP_PUSH_CHARGE_POSITION_INFO:
                //充电坐标信息
                if (globalView.isMapInitialized()) {
                    globalView.updateChargePosition(bytes);
                }
                break;
            case MAP_ID_PUSH_ALL_GLOBAL_MAP_INFO:
                try {
                    parseAllGlobalInfo(bytes);
                } catch (BufferUnderflowException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public int getMapHeadId() {
        return mMapHeadId;
    }

    public byte[] getCacheGlobal() {
        return mCacheGlobal;
    }

    /**
     * An uncompress failure logs and returns with no state changed. A null result only notifies
     * onUpdateMapList(null). Otherwise the compressed input is cached and every section is applied
     * to the view and the listeners.
     */
    private void parseGlobalInfo(byte[] compress) {
        byte[] bytes;
        try {
            bytes = ViewDataCommon.uncompress(compress);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "parseGlobalInfo Exception--->>> " + e);
            return;
        }

        if (bytes == null) {
            if (mMapListener != null) {
                mMapListener.onUpdateMapList(null);
            }
            return;
        }
        mCacheGlobal = compress;
        LogUtilsCommon.i(TAG, "parseGlobalInfo bytes.length = " + bytes.length);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes).position(0);
        // The mask is a 16-bit value read as a signed short. Every bit tested here is at most 1 <<
        // 11, so sign extension does not change the tests. For example, 0x0803 selects status, map
        // data and clean plan.
        int mask = buffer.getShort();
        LogUtilsCommon.w(TAG, "parseGlobalInfo mask : " + mask);
        // The order matters: each constructor reads its own section and moves the shared buffer
        // forward, so these calls must follow the order of sections in the data. An exception
        // stops all later sections, but the sections parsed before it keep their effects.
        try {
            parseStatus(mask, buffer);
            parseMapHead(mask, buffer);
            parseHistoryHead(mask, buffer);
            parseRobotCharge(mask, buffer);
            parseWallList(mask, buffer);
            parseAreaList(mask, buffer);
            parseSpot(mask, buffer);
            parseRobotPose(mask, buffer);
            parseCleanPlan(mask, buffer);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "parseGlobalInfo Exception", e);
        }
        // A render is requested even after a partial parse, so the sections that were applied
        // still get drawn.
        mGlobalView.requestRender();
    }

    /**
     * Layout: an int map count, then count pairs of int id and int length, then count blocks of
     * those lengths, one after another. The listener gets the list only if every block parses; an
     * exception or a failed check drops the whole list.
     */
    public void parseAllGlobalInfo(byte[] compress) {
        byte[] bytes;
        try {
            bytes = ViewDataCommon.uncompress(compress);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "parseGlobalInfo uncompress Exception-->>", e);
            return;
        }

        if (bytes == null) return;

        try {
            List<MemoryMap> mapInfos = new ArrayList<>();
            ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
            buffer.put(bytes).position(0);
            int mapCount = buffer.getInt();     //地图个数
            // Each id and length pair takes 8 bytes, so a count larger than the remaining bytes
            // divided by 8 cannot be valid. For example, 20 bytes left allows at most 2 maps. A
            // negative count would fail on array creation.
            if (mapCount < 0 || mapCount > buffer.remaining() / 8) {
                Log.e(TAG, "parseAllGlobaInfo: invalid mapCount " + mapCount);
                return;
            }
            int[] mapIds = new int[mapCount];
            int[] mapLengths = new int[mapCount];
            for ( int i = 0; i < mapCount; i++) {
                mapIds[i] = buffer.getInt();
                mapLengths[i] = buffer.getInt();
                int currentMapId = mapIds[i];
                int currentMapLength = mapLengths[i];
                MemoryMap map = new MemoryMap(currentMapId, currentMapLength);
                mapInfos.add(map);
            }
            for ( int j = 0; j < mapInfos.size(); j++) {
                MemoryMap memoryMap = mapInfos.get(j);
                int memoryMapLength = memoryMap.getmMapLength();
                // Checking the length before get stops a bad length from reading past the buffer
                // or into the next block, and the whole parse is abandoned when the check fails.
                if (memoryMapLength < 0 || memoryMapLength > buffer.remaining()) {
                    Log.e(TAG, "parseAllGlobaInfo: invalid map length " + memoryMapLength);
                    return;
                }
                byte[] memoryArrays = new byte[memoryMapLength];
                buffer.get(memoryArrays, 0, memoryMapLength);

                // Each block gets its own buffer, so its sections cannot read into the next block.
                // The outer buffer always moves forward by exactly the declared length.
                ByteBuffer buffer_memory = ByteBuffer.allocateDirect(memoryMapLength).order(ByteOrder.nativeOrder());
                buffer_memory.put(memoryArrays).position(0);
                // In these blocks the mask is a 4-byte int, unlike the 2-byte short at the head of
                // a global info message.
                int mask = buffer_memory.getInt();      //掩码
                if ((mask & MAP_DATA) > 0) {
                    MapHeadInfo mapHeadInfo = new MapHeadInfo(buffer_memory);
                    memoryMap.setMapHeadInfo(mapHeadInfo);
                }
                if ((mask & MAP_CLEAN_PLAN) > 0) {
                    // When the clean plan bit is set but nothing follows, the method returns
                    // without notifying the listener, so none of the maps are reported.
                    if (buffer_memory.remaining() == 0) {
                        LogUtilsCommon.i(TAG, "CleanPlanInfo -> null");
                        return;
                    }
                    CleanPlanInfo cleanPlanInfo = new CleanPlanInfo(buffer_memory);
                    memoryMap.setCleanPlanInfo(cleanPlanInfo);
                }
            }
            Log.i(TAG, "parseAllGlobaInfo: mapCount" + mapCount + " , " + Arrays.toString(mapIds)
                    + " , " + Arrays.toString(mapLengths));
            if (mMapListener != null) {
               mMapListener.onMemoryMapList(mapInfos);
            }
        } catch (Exception e) {
            Log.e(TAG, "parseAllGlobaInfo: " + " Exception: " + e);
        }
    }

    /**
     * Decodes only the status and map head sections and returns the head, or null when decoding
     * fails or the MAP_DATA bit is clear. It stores mStatusInfo and mCacheGlobal but does not
     * touch the view. It calls the map listener only when uncompression yields null.
     */
    public MapHeadInfo parseMapHeadInfoJust(byte[] compress) {
        MapHeadInfo mapHeadInfo = null;
        byte[] bytes;
        try {
            bytes = ViewDataCommon.uncompress(compress);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "parseGlobalInfo Exception--->>> " + e);
            return null;
        }

        if (bytes == null) {
            if (mMapListener != null) {
                mMapListener.onUpdateMapList(null);
            }
            return null;
        }
        mCacheGlobal = compress;
        LogUtilsCommon.i(TAG, "parseGlobalInfo bytes.length = " + bytes.length);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes).position(0);
        int mask = buffer.getShort();       //1 2 4  等组合 位操作
        LogUtilsCommon.w(TAG, "parseGlobalInfo mask : " + mask);
        try {
            // The status section is parsed first even though only the head is wanted, because the
            // head begins right after it in the buffer.
            if ((mask & MAP_STATUS) > 0) {
                StatusInfo statusInfo = new StatusInfo(buffer);
                LogUtilsCommon.i(TAG, "StatusInfo -> " + statusInfo);
                mStatusInfo = statusInfo;
            } else {
                mStatusInfo = null;
            }
            if ((mask & MAP_DATA) > 0) {
                mapHeadInfo = new MapHeadInfo(buffer);
                LogUtilsCommon.i(TAG, "MapHeadInfo -> " + mapHeadInfo);
            }
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "parseGlobalInfo Exception", e);
        }

        return mapHeadInfo;
    }


    /**
     * Walks through every section so the buffer reaches the clean plan, but it only reports the
     * map list to the listener. Earlier sections are built just to consume their bytes and are
     * logged, and neither the view nor mMapHeadId is changed.
     */
    public void parseGlobalInfoJust(byte[] compress) {
        byte[] bytes;
        try {
            bytes = ViewDataCommon.uncompress(compress);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "parseGlobalInfo Exception--->>> " + e);
            return;
        }

        if (bytes == null) {
            if (mMapListener != null) {
                mMapListener.onUpdateMapList(null);
            }
            return;
        }
        mCacheGlobal = compress;
        LogUtilsCommon.i(TAG, "parseGlobalInfo bytes.length = " + bytes.length);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes).position(0);
        int mask = buffer.getShort();
        LogUtilsCommon.w(TAG, "parseGlobalInfo mask : " + mask);
        try {
            if ((mask & MAP_STATUS) > 0) {
                StatusInfo statusInfo = new StatusInfo(buffer);
                LogUtilsCommon.i(TAG, "StatusInfo -> " + statusInfo);
                mStatusInfo = statusInfo;
            } else {
                mStatusInfo = null;
            }
            if ((mask & MAP_DATA) > 0) {
                MapHeadInfo mapHeadInfo = new MapHeadInfo(buffer);
                LogUtilsCommon.i(TAG, "MapHeadInfo -> " + mapHeadInfo);
            }
            if ((mask & MAP_HISTORY) > 0) {
                HistoryHeadInfo historyHeadInfo = new HistoryHeadInfo(buffer);
                LogUtilsCommon.i(TAG, "HistoryHeadInfo -> " + historyHeadInfo);
            }
            if ((mask & MAP_CHARGE) > 0) {
                RobotChargeInfo chargeInfo = new RobotChargeInfo(buffer);
                LogUtilsCommon.i(TAG, "RobotChargeInfo -> " + chargeInfo);
            }
            if ((mask & MAP_WALL) > 0) {
                AreaListInfo areaListInfo = new AreaListInfo(buffer);
                LogUtilsCommon.i(TAG, "WallListInfo -> " + areaListInfo);
            }
            if ((mask & MAP_AREA) > 0) {
                AreaListInfo areaListInfo = new AreaListInfo(buffer);
                LogUtilsCommon.i(TAG, "AreaListInfo -> " + areaListInfo);
            }
            //spot
            if ((mask & MAP_SPOT) > 0) {
                SpotInfo spotInfo = new SpotInfo(buffer);
                LogUtilsCommon.i(TAG, "SpotInfo -> " + spotInfo);
            }
            //robot
            if ((mask & MAP_ROBOT) > 0) {
                RobotPoseInfo robotPoseInfo = new RobotPoseInfo(buffer);
                LogUtilsCommon.i(TAG, "RobotPoseInfo -> " + robotPoseInfo);
            }
            if ((mask & MAP_CLEAN_PLAN) > 0) {
                // A clean plan bit with no bytes left is treated the same as a missing clean plan:
                // the listener gets null.
                if (buffer.remaining() == 0) {
                    LogUtilsCommon.i(TAG, "parseCleanPlan -> null");
                    if (mMapListener != null) {
                        mMapListener.onUpdateMapList(null);
                    }
                    return;
                }
                CleanPlanInfo cleanPlanInfo = new CleanPlanInfo(buffer);
                LogUtilsCommon.i(TAG, "CleanPlanInfo -> " + cleanPlanInfo);
                if (mMapListener != null) {
                    mMapListener.onUpdateMapList(cleanPlanInfo.getMapList());
                }
            } else {
                if (mMapListener != null) {
                    mMapListener.onUpdateMapList(null);
                }
            }
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "parseGlobalInfo Exception", e);
        }
    }

    /**
     * Returns the map head without caching the input or updating the view. Status is parsed
     * through parseStatus, so the status listener still fires. Any failure, including a null
     * uncompress result, returns null without notifying the map listener.
     */
    public MapHeadInfo parseGlobalByMapHeadInfo(byte[] compress) {
        byte[] bytes;
        try {
            bytes = ViewDataCommon.uncompress(compress);
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "parseGlobalInfo Exception--->>> " + e);
            return null;
        }

        if (bytes == null) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
        buffer.put(bytes).position(0);
        int mask = buffer.getShort();
        LogUtilsCommon.w(TAG, "parseGlobalInfo mask : " + mask);
        try {
            parseStatus(mask, buffer);
            if ((mask & MAP_DATA) > 0) {
                MapHeadInfo mapHeadInfo = new MapHeadInfo(buffer);
                return mapHeadInfo;
            }
        } catch (Exception e) {
            LogUtilsCommon.e(TAG, "parseGlobalInfo Exception", e);
        }
        return null;
    }

    /**
     * A message without a status section clears mStatusInfo instead of keeping the previous value.
     */
    private void parseStatus(int mask, ByteBuffer buffer) {
        if ((mask & MAP_STATUS) > 0) {
            StatusInfo statusInfo = new StatusInfo(buffer);
            LogUtilsCommon.i(TAG, "StatusInfo -> " + statusInfo);
            mStatusInfo = statusInfo;
            if (mStatusListener != null) {
                mStatusListener.onStatusListener(statusInfo);
            }
        } else {
            mStatusInfo = null;
        }
    }

    /**
     * Sets mMapHeadId before the later sections of the same message are compared with it. It then
     * passes the grid to the view, and turns on area display once the view reports an initialized
     * map.
     */
    private void parseMapHead(int mask, ByteBuffer buffer) {
        if ((mask & MAP_DATA) > 0) {
            MapHeadInfo mapHeadInfo = new MapHeadInfo(buffer);
            LogUtilsCommon.i(TAG, "MapHeadInfo -> " + mapHeadInfo);

            mMapHeadId = mapHeadInfo.getMapHeadId();
            int sizeX = mapHeadInfo.getSizeX();
            int sizeY = mapHeadInfo.getSizeY();
            float maxX = mapHeadInfo.getMaxX();
            float maxY = mapHeadInfo.getMaxY();
            float minX = mapHeadInfo.getMinX();
            float minY = mapHeadInfo.getMinY();
            float resolution = mapHeadInfo.getResolution();
            byte[] mapData = mapHeadInfo.getMap();
            if (mMapListener != null) {
                mMapListener.onCurrentMapHeadInfo(mapHeadInfo);
            }
            mGlobalView.updateGlobalMap(sizeX, sizeY, maxX, maxY, minX, minY, resolution, mapData);
            if (isMapInitialized()) {
                setShowArea(true);
            }
        }
    }

    /**
     * The section is constructed before the id check so that its bytes are consumed even when it
     * is rejected. Without this, the following sections would read from the wrong offset. The same
     * pattern holds for the charge, wall, area, spot and robot parsers below.
     */
    private void parseHistoryHead(int mask, ByteBuffer buffer) {
        if ((mask & MAP_HISTORY) > 0) {
            HistoryHeadInfo historyHeadInfo = new HistoryHeadInfo(buffer);
            LogUtilsCommon.e(TAG, "HistoryHeadInfo -> " + historyHeadInfo);

            if (mMapHeadId != historyHeadInfo.getMapHeadId()) {
                return;
            }
            List<HistoryPoseInfo> poseInfos = historyHeadInfo.getHistoryPoseInfo();
            mGlobalView.updateHistoryPath(poseInfos);
            mPoseId = historyHeadInfo.getPoseId();
        }
    }

    /**
     * Applies the charge position only when the section's map head id matches the current map.
     */
    private void parseRobotCharge(int mask, ByteBuffer buffer) {
        if ((mask & MAP_CHARGE) > 0) {
            RobotChargeInfo chargeInfo = new RobotChargeInfo(buffer);
            LogUtilsCommon.i(TAG, "RobotChargeInfo -> " + chargeInfo);

            if (mMapHeadId != chargeInfo.getMapHeadId()) {
                return;
            }

            mGlobalView.updateChargePosition(chargeInfo);
        }
    }

    /**
     * Wall sections use the same area list format, but they are applied with wall set to true.
     */
    private void parseWallList(int mask, ByteBuffer buffer) {
        if ((mask & MAP_WALL) > 0) {
            AreaListInfo areaListInfo = new AreaListInfo(buffer);
            LogUtilsCommon.i(TAG, "WallListInfo -> " + areaListInfo);

            if (mMapHeadId != areaListInfo.getMapHeadId()) {
                return;
            }
            updateAreaData(true, areaListInfo);
        }
    }

    /**
     * The plan id is read before the check but is reported only when the map head ids match, and
     * it is reported before the area data is applied to the view.
     */
    private void parseAreaList(int mask, ByteBuffer buffer) {
        if ((mask & MAP_AREA) > 0) {
            AreaListInfo areaListInfo = new AreaListInfo(buffer);
            int cleanPlanId = areaListInfo.getCleanPlanId();
            LogUtilsCommon.i(TAG, "AreaListInfo -> " + areaListInfo);

            if (mMapHeadId != areaListInfo.getMapHeadId()) {
                return;
            }
            if (mPlanIdListener != null) {
                mPlanIdListener.onPlanIdListener(cleanPlanId);
            }
            updateAreaData(false, areaListInfo);
        }
    }

    /**
     * A matching spot section becomes the view's navigation pose.
     */
    private void parseSpot(int mask, ByteBuffer buffer) {
        if ((mask & MAP_SPOT) > 0) {
            SpotInfo spotInfo = new SpotInfo(buffer);
            LogUtilsCommon.i(TAG, "SpotInfo -> " + spotInfo);

            if (mMapHeadId != spotInfo.getMapHeadId()) {
                return;
            }
            mGlobalView.updateNavigationPose(spotInfo);
        }
    }

    /**
     * A matching robot section updates the robot position drawn on the current map.
     */
    private void parseRobotPose(int mask, ByteBuffer buffer) {
        if ((mask & MAP_ROBOT) > 0) {
            RobotPoseInfo robotPoseInfo = new RobotPoseInfo(buffer);
            LogUtilsCommon.i(TAG, "RobotPoseInfo -> " + robotPoseInfo);

            if (mMapHeadId != robotPoseInfo.getMapHeadId()) {
                return;
            }

            mGlobalView.updateRobotPosition(robotPoseInfo);
        }
    }

    /**
     * A missing bit or an empty remainder reports a null map list.
     */
    private void parseCleanPlan(int mask, ByteBuffer buffer) {
        if ((mask & MAP_CLEAN_PLAN) > 0) {
            if (buffer.remaining() == 0) {
                LogUtilsCommon.i(TAG, "parseCleanPlan -> null");
                if (mMapListener != null) {
                    mMapListener.onUpdateMapList(null);
                }
                return;
            }
            mCleanPlanInfo = new CleanPlanInfo(buffer);
            LogUtilsCommon.i(TAG, "CleanPlanInfo -> " + mCleanPlanInfo);

            if (mCleanPlanInfo == null) {
                return;
            }

            // The map head id from the clean plan replaces the one taken from the map head
            // section. Because this section is parsed last, the new id is used to filter the next
            // message rather than this one.
            mMapHeadId = mCleanPlanInfo.getMapHeadId();
            //更新 地图列表 预约任务列表
            if (mMapListener != null) {
                mMapListener.onUpdateMapList(mCleanPlanInfo.getMapList());
            }
        } else {
            //清空 地图列表
            if (mMapListener != null) {
                mMapListener.onUpdateMapList(null);
            }
        }
    }


    /**
     * Turns each area's separate x and y arrays into one interleaved array. For example, with
     * count 2, x = {1, 3} and y = {2, 4}, the result is {1, 2, 3, 4}. Each area's type is passed
     * in the isClean vector. The count passed to the view comes from the area list header, not
     * from the list size, and each x and y array must hold at least count values.
     */
    private void updateAreaData(boolean wall, AreaListInfo areaListInfo) {
        int areaCount = areaListInfo.getAreaCount();
        List<AreaListInfo.AreaDataInfo> areaDataInfoList = areaListInfo.getAreaInfoList();
        Vector<Integer> areaId = new Vector<>();
        Vector<Integer> isClean = new Vector<>();
        Vector<float[]> area = new Vector<>();
        for (AreaListInfo.AreaDataInfo areaDataInfo : areaDataInfoList) {
            int Id = areaDataInfo.getId();
            int type = areaDataInfo.getType();
            int count = areaDataInfo.getCount();
            float[] x = areaDataInfo.getX();
            float[] y = areaDataInfo.getY();
            float[] xy = new float[count * 2];
            for (int j = 0; j < count; j++) {
                xy[2 * j] = x[j];
                xy[2 * j + 1] = y[j];
            }

            areaId.add(Id);
            isClean.add(type);
            area.add(xy);

        }
        updateAreaData(wall, areaCount, areaId, isClean, area);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Forwards destruction to the view. The reference is kept, so a later initMapView reuses the
     * same view instead of creating a new one.
     */
    public void onDestroy() {
        if (mGlobalView != null) {
            mGlobalView.onDestroy();
        }
    }
}
