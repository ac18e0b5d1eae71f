/*
 * Robot data comes in through the update methods, which copy it into fields under mLock, hand it
 * to the layers of GlobalRender and then call requestRender, because the view renders only when
 * dirty. Regions are kept twice: the robot's last copy as flat float arrays, and the editable
 * AreaMap lists that buildAreas rebuilds from it, so restoreArea can undo user edits. Touch
 * positions go from pixels to GL units through getViewBounds and then to metres through resolution
 * / mScreenResolution. GL resources are freed only in events queued on the GL thread, and
 * listeners are called after the lock is released.
 */
package com.dorrorix.v2.glview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.dorrorix.v2.bean.HistoryPoseInfo;
import com.dorrorix.v2.bean.RobotChargeInfo;
import com.dorrorix.v2.bean.RobotPoseInfo;
import com.dorrorix.v2.bean.SpotInfo;
import com.dorrorix.v2.call.AreaMapListener;
import com.dorrorix.v2.main.AreaMap;
import com.dorrorix.v2.main.BaseMap;
import com.dorrorix.v2.prender.GlobalRender;
import com.dorrorix.v2.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The robot's map on screen. All map state (grid head, robot, dock, target, path, zones and
 * virtual walls, view mode, camera) is kept here in plain Java under one lock, so it holds and can
 * be read without a GL context; GlobalRender draws it on the GL thread under the same lock.
 * Coordinates passed in and out are world coordinates in metres.
 * <p>
 * Clean modes: -1 normal, 5 zone cleaning, 6 spot (navigation target), 9 virtual walls. With edit
 * set, a tap places the target in mode 6; in modes 5 and 9 a finger drags a rectangle (inside)
 * or one of its corners, and a long press deletes it. Otherwise one finger pans, two zoom.
 */
public class GlobalView extends GLSurfaceView {
    private static final String TAG = "GlobalView";

    /**
     * GL units per map cell.
     */
    public static float mScreenResolution = 0.01f;

    private static final int MODE_AUTO = -1;
    private static final int MODE_AREA = 5;
    private static final int MODE_SPOT = 6;
    private static final int MODE_WALL = 9;
    private static final int EVENT_IDLE = 0;
    private static final int EVENT_TOUCH = 1;
    /**
     * Value of both x and y that marks a missing robot pose or target.
     */
    private static final float NO_POSE = 1100;
    /**
     * Side length, in map cells, of a region made by addAreaRect.
     */
    private static final int NEW_AREA_CELLS = 20;
    private static final float TOUCH_RADIUS_DP = 24;
    /**
     * Bounds of mScale: 0.5 shows twice the fit-to-view span, 10 a tenth of it.
     */
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 10f;

    /**
     * A virtual wall being edited covers the robot.
     */
    public interface RobotPoseDetectListener {
        void onRobotPoseDetect();
    }

    /**
     * A virtual wall being edited covers the navigation target.
     */
    public interface SpotDetectListener {
        void onSpotDetect();
    }

    /**
     * A virtual wall being edited covers the charging dock.
     */
    public interface ChargeBaseDetectListener {
        void onChargeBaseDetect();
    }

    /**
     * The user deleted a virtual wall.
     */
    public interface DeleteVWallRectListener {
        void onDeleteVWallRect();
    }

    /**
     * Guards every field below; also held by the renderer while drawing and by the queued destroy
     * events.
     */
    private final Object mLock = new Object();
    private final GlobalRender mRender;

    private RobotPoseDetectListener mRobotPoseDetectListener;
    private SpotDetectListener mSpotDetectListener;
    private ChargeBaseDetectListener mChargeBaseDetectListener;
    private DeleteVWallRectListener mDeleteVWallRectListener;
    private MapDataParseListener mMapDataParseListener;
    private AreaMapListener mAreaMapListener;

    /**
     * False until the first grid arrives and again after resetMap; touch input and region creation
     * are ignored while it is false.
     */
    private boolean mMapInitialized;
    private int mSizeX;
    private int mSizeY;
    private float mMinX;
    private float mMinY;
    private float mMaxX;
    private float mMaxY;
    private float mResolution;
    /**
     * MD5 of the last grid's size, origin, resolution and cells; null forces the next grid to be
     * uploaded.
     */
    private byte[] mMapMd5;

    /**
     * Robot x, y, heading in metres and radians; null while the robot reports NO_POSE. A new array
     * is assigned on every update and never changed in place, so a reference read under the lock
     * stays valid after it is released.
     */
    private float[] mRobotPose;
    private float[] mChargePose;
    /**
     * Cleaning path points as x, y, update flag.
     */
    private final List<float[]> mPath = new ArrayList<>();

    private final List<AreaMap> mWalls = new ArrayList<>();
    private final List<AreaMap> mZones = new ArrayList<>();
    /**
     * The robot's last virtual walls and zones, each as id, type, point count, then x0, y0, x1, y1
     * and so on; restoreArea rebuilds the editable lists from these.
     */
    private final List<float[]> mDeviceWalls = new ArrayList<>();
    private final List<float[]> mDeviceZones = new ArrayList<>();
    /**
     * Set by user edits, cleared when robot data replaces or restores the regions.
     */
    private boolean mChangeArea;
    private boolean mShowArea;
    private int mCleanMode = MODE_AUTO;
    private boolean mIsEdit;

    /**
     * Camera centre in GL units, not metres; centreOn converts from metres.
     */
    private float mCenterX;
    private float mCenterY;
    /**
     * Zoom factor: 1 shows the whole map, larger values show less of it.
     */
    private float mScale = 1f;

    private int mEventMode = EVENT_IDLE;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    /**
     * Region under the finger, with the corner being dragged, or -1 to drag the whole region.
     */
    private AreaMap mTouchArea;
    private int mTouchCorner = -1;
    /**
     * Pixel position of the previous touch event, used to compute drag and pan deltas.
     */
    private float mLastX;
    private float mLastY;

    public GlobalView(Context context) {
        super(context);
        // OpenGL ES 2 context; with RENDERMODE_WHEN_DIRTY a frame is drawn only after
        // requestRender, so every state change here ends with that call.
        setEGLContextClientVersion(2);
        mRender = new GlobalRender(context, this);
        setRenderer(mRender);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                synchronized (mLock) {
                    // The zoom is multiplied by the gesture's factor and clamped, e.g. 9 × 1.2 =
                    // 10.8 becomes 10.
                    mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, mScale * detector.getScaleFactor()));
                }
                requestRender();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Does something only in spot mode with edit set; setNavigationTarget checks that
                // itself.
                setNavigationTarget(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Does something only while regions are being edited; deleteArea checks that
                // itself.
                deleteArea(e.getX(), e.getY());
            }
        });
    }

    public void setRobotPoseDetectListener(RobotPoseDetectListener listener) {
        mRobotPoseDetectListener = listener;
    }

    public void setSpotDetectListener(SpotDetectListener listener) {
        mSpotDetectListener = listener;
    }

    public void setChargeBaseDetectListener(ChargeBaseDetectListener listener) {
        mChargeBaseDetectListener = listener;
    }

    public void setDeleteVWallRectListener(DeleteVWallRectListener listener) {
        mDeleteVWallRectListener = listener;
    }

    public void setMapDataParseListener(MapDataParseListener listener) {
        mMapDataParseListener = listener;
    }

    public void setAreaMapListener(AreaMapListener listener) {
        mAreaMapListener = listener;
    }

    /**
     * Lock of the map state, also held by the renderer while it draws.
     */
    public Object getLock() {
        return mLock;
    }

    // ---------------------------------------------------------------- map data from the robot

    /**
     * A new occupancy grid (note: max before min). The grid texture is rebuilt only when the grid
     * differs from the last one (see clearMd5); the first map centres the view on it.
     */
    public void updateGlobalMap(int sizeX, int sizeY, float maxX, float maxY, float minX, float minY,
                                float resolution, byte[] map) {
        synchronized (mLock) {
            mSizeX = sizeX;
            mSizeY = sizeY;
            mMaxX = maxX;
            mMaxY = maxY;
            mMinX = minX;
            mMinY = minY;
            mResolution = resolution;
            // The renderer and every region get the new metres-per-cell value before the grid is
            // compared, so region geometry matches the grid that follows.
            mRender.setResolution(resolution);
            for (AreaMap area : mWalls) {
                area.setResolution(resolution);
            }
            for (AreaMap area : mZones) {
                area.setResolution(resolution);
            }
            // maxX and maxY are not part of the digest; two grids that differ only there count as
            // the same grid and keep the old texture.
            byte[] md5 = md5(sizeX, sizeY, minX, minY, resolution, map);
            if (mMapMd5 == null || !Arrays.equals(md5, mMapMd5)) {
                mMapMd5 = md5;
                mRender.updateGrid(sizeX, sizeY, minX, minY, maxX, maxY, map);
            }
            // Only the first grid centres the camera; later grids keep the user's pan and zoom.
            if (!mMapInitialized) {
                mMapInitialized = true;
                centreOn((minX + maxX) / 2, (minY + maxY) / 2);
            }
        }
        // The listener is called after the lock is released.
        if (mMapDataParseListener != null) {
            mMapDataParseListener.onMapDataParse();
        }
        requestRender();
    }

    /**
     * Digest over a 20-byte header (five 4-byte fields) followed by the cells. If MD5 is
     * unavailable it returns null, and updateGlobalMap then uploads every grid, because a null
     * digest never matches.
     */
    private static byte[] md5(int sizeX, int sizeY, float minX, float minY, float resolution, byte[] map) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(ByteBuffer.allocate(20).putInt(sizeX).putInt(sizeY).putFloat(minX).putFloat(minY)
                    .putFloat(resolution).array());
            digest.update(map);
            return digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Forgets the last grid, so the next one is drawn anew even if unchanged.
     */
    public void clearMd5() {
        synchronized (mLock) {
            mMapMd5 = null;
        }
    }

    public boolean isMapInitialized() {
        synchronized (mLock) {
            return mMapInitialized;
        }
    }

    /**
     * Forgets the map and everything on it.
     */
    public void resetMap() {
        synchronized (mLock) {
            // With this false the next grid centres the camera again; the centre itself is not
            // reset here.
            mMapInitialized = false;
            mSizeX = 0;
            mSizeY = 0;
            mResolution = 0;
            mMapMd5 = null;
            mRobotPose = null;
            mChargePose = null;
            mPath.clear();
            mRender.clearGrid();
            mRender.getPathMap().resetMap();
            mRender.getRobotMap().resetMap();
            // The navigation target, the dock images and the path are cleared in the renderer too,
            // so nothing from the old map stays drawn.
            mRender.getPointMap().clearPose();
            for (BaseMap map : mRender.getChargeMaps()) {
                map.resetMap();
            }
            clearAreas(mWalls);
            clearAreas(mZones);
            mDeviceWalls.clear();
            mDeviceZones.clear();
            mChangeArea = false;
            mScale = 1f;
        }
        requestRender();
    }

    /**
     * Live pose push: moves the robot and extends the cleaning path.
     */
    public void updateRobot(RobotPoseInfo poseInfo) {
        synchronized (mLock) {
            setRobotPose(poseInfo);
            if (mRobotPose != null) {
                // The path point stores the update flag in place of the heading; the renderer gets
                // a clone so the stored entry and the renderer's copy are separate arrays.
                float[] pose = {poseInfo.getX(), poseInfo.getY(), poseInfo.getUpdate()};
                mPath.add(pose);
                mRender.getPathMap().processPose(pose.clone());
            }
        }
        requestRender();
    }

    /**
     * Robot pose of the global info.
     */
    public void updateRobotPosition(RobotPoseInfo poseInfo) {
        synchronized (mLock) {
            setRobotPose(poseInfo);
        }
        requestRender();
    }

    private void setRobotPose(RobotPoseInfo poseInfo) {
        float[] pose = {poseInfo.getX(), poseInfo.getY(), poseInfo.getTheta()};
        // The renderer is always handed the pose, including the NO_POSE marker, while the field
        // becomes null for it.
        mRobotPose = isNoPose(pose) ? null : pose;
        mRender.getRobotMap().processPose(pose.clone());
    }

    private static boolean isNoPose(float[] pose) {
        return pose[0] == NO_POSE && pose[1] == NO_POSE;
    }

    public void updateHistoryPath(List<HistoryPoseInfo> poseInfos) {
        synchronized (mLock) {
            // The whole path is replaced, not extended, both here and in the path layer.
            mPath.clear();
            for (HistoryPoseInfo info : poseInfos) {
                mPath.add(new float[]{info.getPoseX(), info.getPoseY(), info.getUpdate()});
            }
            mRender.getPathMap().updateHistoryPath(poseInfos);
        }
        requestRender();
    }

    public void updateChargePosition(RobotChargeInfo chargeInfo) {
        synchronized (mLock) {
            mChargePose = new float[]{chargeInfo.getX(), chargeInfo.getY(), chargeInfo.getTheta()};
            // The dock image is picked by the quadrant of its heading.
            double turn = 2 * Math.PI;
            // The heading is brought into 0 to 2π even when it is negative: theta = -π/4 gives
            // 7π/4, which is 3.5 quarter turns, so quadrant 3.
            double heading = ((chargeInfo.getTheta() % turn) + turn) % turn;
            // The final % 4 keeps the index in 0 to 3 if rounding gives exactly 4.
            int quadrant = (int) (heading / (Math.PI / 2)) % 4;
            BaseMap[] docks = mRender.getChargeMaps();
            for (int i = 0; i < docks.length; i++) {
                // Only the image of the matching quadrant gets the position; the others are reset
                // so only one dock is drawn.
                if (i == quadrant) {
                    docks[i].processPose(new float[]{chargeInfo.getX(), chargeInfo.getY()});
                } else {
                    docks[i].resetMap();
                }
            }
        }
        requestRender();
    }

    /**
     * Dock position push: the raw RobotChargeInfo bytes.
     */
    public void updateChargePosition(byte[] data) {
        // The bytes are read in native byte order, with the layout of RobotChargeInfo.
        updateChargePosition(new RobotChargeInfo(ByteBuffer.wrap(data).order(ByteOrder.nativeOrder())));
    }

    /**
     * Navigation target from the robot; (1100, 1100) clears it.
     */
    public void updateNavigationPose(SpotInfo spotInfo) {
        synchronized (mLock) {
            mRender.getPointMap().processPose(new float[]{spotInfo.getX(), spotInfo.getY()});
        }
        requestRender();
    }

    /**
     * The target on the map (x, y), or null without one.
     */
    public float[] getSettingNavigationPose() {
        synchronized (mLock) {
            // Read under the lock because the point layer is shared with the render thread.
            return mRender.getPointMap().getPoseArray();
        }
    }

    public void clearNavigationPose() {
        synchronized (mLock) {
            mRender.getPointMap().clearPose();
        }
        requestRender();
    }

    /**
     * Replaces the virtual walls or the zones with the robot's; each xy holds x0, y0, x1, y1, ...
     */
    public void updateAreaData(boolean isWall, int areaCount, Vector<Integer> areaId, Vector<Integer> types,
                               Vector<float[]> xy) {
        synchronized (mLock) {
            List<float[]> device = isWall ? mDeviceWalls : mDeviceZones;
            // The robot's copy is replaced as a whole. The loop runs to areaId.size(); areaCount
            // is not used, so the vectors must have the same length.
            device.clear();
            for (int i = 0; i < areaId.size(); i++) {
                float[] points = xy.get(i);
                float[] data = new float[3 + points.length];
                data[0] = areaId.get(i);
                data[1] = types.get(i);
                // Point count = half the float count; a rectangle of 8 floats gives 4 and an
                // 11-float entry.
                data[2] = points.length / 2;
                System.arraycopy(points, 0, data, 3, points.length);
                device.add(data);
            }
            buildAreas(isWall);
            // The editable regions now match the robot's, so there are no unsaved edits.
            mChangeArea = false;
        }
        requestRender();
    }

    private void buildAreas(boolean isWall) {
        List<AreaMap> areas = isWall ? mWalls : mZones;
        clearAreas(areas);
        for (float[] data : isWall ? mDeviceWalls : mDeviceZones) {
            // Only four-point regions become editable AreaMaps; any other entry stays in the
            // robot's copy but is not shown.
            if ((int) data[2] != 4) {
                LogUtils.w(TAG, "not a four-corner region: " + Arrays.toString(data));
                continue;
            }
            // Fields 0 and 1 hold the id and type as floats and are cast back to int; the points
            // after the header are copied out of the entry.
            areas.add(new AreaMap(getContext(), isWall, (int) data[0], (int) data[1],
                    Arrays.copyOfRange(data, 3, data.length), mResolution));
        }
    }

    private void clearAreas(List<AreaMap> areas) {
        // Each region's GL resources are released later on the GL thread, while the list is
        // emptied at once, so the renderer stops drawing the region first.
        for (final AreaMap area : areas) {
            destroyOnGlThread(area);
        }
        areas.clear();
    }

    private void destroyOnGlThread(final AreaMap area) {
        // queueEvent runs on the GL thread, the only thread where the region's GL objects can be
        // freed; the lock keeps the release from overlapping a draw.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    area.onDestroy();
                }
            }
        });
    }

    // ---------------------------------------------------------------- modes and editing

    public void setCleanMode(int cleanMode, boolean edit) {
        // Mode values are those of the MODE_ constants; edit decides whether taps, drags and long
        // presses change the target or regions.
        synchronized (mLock) {
            mCleanMode = cleanMode;
            mIsEdit = edit;
        }
        requestRender();
    }

    public int getmCleanMode() {
        synchronized (mLock) {
            return mCleanMode;
        }
    }

    public boolean getIsEdit() {
        synchronized (mLock) {
            return mIsEdit;
        }
    }

    public void setAreaEdit(boolean edit) {
        synchronized (mLock) {
            mIsEdit = edit;
        }
        requestRender();
    }

    public void setShowArea(boolean show) {
        synchronized (mLock) {
            mShowArea = show;
        }
        requestRender();
    }

    public boolean isShowArea() {
        synchronized (mLock) {
            return mShowArea;
        }
    }

    /**
     * Virtual walls (true) or zones (false); the caller holds getLock().
     */
    public List<AreaMap> getAreaMaps(boolean isWall) {
        return isWall ? mWalls : mZones;
    }

    public int getAreaNumber(boolean isWall) {
        synchronized (mLock) {
            return getAreaMaps(isWall).size();
        }
    }

    /**
     * A new square region around the middle of the view.
     */
    public void addAreaRect(boolean isWall, int type) {
        AreaMap area;
        synchronized (mLock) {
            if (!mMapInitialized) {
                return;
            }
            List<AreaMap> areas = getAreaMaps(isWall);
            // The new id is one above the highest existing id and at least 1: ids 1 and 4 give 5,
            // an empty list gives 1.
            int id = 1;
            for (AreaMap other : areas) {
                id = Math.max(id, other.getId() + 1);
            }
            // k converts GL units to metres. With 0.05 m per cell and 0.01 GL units per cell k is
            // 5, so a centre of 0.2 GL units is at 1 m and the new square is 20 × 0.05 = 1 m wide.
            float k = mResolution / mScreenResolution;
            float x = mCenterX * k;
            float y = mCenterY * k;
            float half = NEW_AREA_CELLS * mResolution / 2;
            float[] points = {x - half, y - half, x + half, y - half, x + half, y + half, x - half, y + half};
            area = new AreaMap(getContext(), isWall, id, type, points, mResolution);
            areas.add(area);
            mChangeArea = true;
        }
        // Only virtual walls are checked for covering the robot, target or dock; this runs outside
        // the lock because it calls listeners.
        if (isWall) {
            detectCover(area);
        }
        requestRender();
    }

    /**
     * The regions of the current mode (walls in mode 9, zones in mode 5), each as
     * id, type, count, x0, y0, ...; empty in other modes.
     */
    public Vector<float[]> getAreaData() {
        Vector<float[]> data = new Vector<>();
        synchronized (mLock) {
            // Walls are returned in mode 9 and zones in mode 5.
            if (mCleanMode == MODE_WALL || mCleanMode == MODE_AREA) {
                for (AreaMap area : getAreaMaps(mCleanMode == MODE_WALL)) {
                    data.add(area.getAreaData());
                }
            }
        }
        return data;
    }

    /**
     * True once the user added, moved, resized or deleted a region since the robot's last data.
     */
    public boolean isChangeArea() {
        synchronized (mLock) {
            return mChangeArea;
        }
    }

    /**
     * Back to the robot's last walls and zones.
     */
    public void restoreArea() {
        synchronized (mLock) {
            // Both lists are rebuilt from the robot's last copy, dropping user additions and
            // restoring deleted regions.
            buildAreas(true);
            buildAreas(false);
            mChangeArea = false;
        }
        requestRender();
    }

    public void clearAreaMap() {
        synchronized (mLock) {
            clearAreas(mWalls);
            clearAreas(mZones);
        }
        requestRender();
    }

    /**
     * 1 while a finger is on the map, else 0.
     */
    public int getEventMode() {
        synchronized (mLock) {
            return mEventMode;
        }
    }

    // ---------------------------------------------------------------- state read by tests and the renderer

    public int getSizeX() {
        synchronized (mLock) {
            return mSizeX;
        }
    }

    public int getSizeY() {
        synchronized (mLock) {
            return mSizeY;
        }
    }

    public float getResolution() {
        synchronized (mLock) {
            return mResolution;
        }
    }

    /**
     * Robot x, y, heading, or null.
     */
    public float[] getRobotPose() {
        synchronized (mLock) {
            return mRobotPose == null ? null : mRobotPose.clone();
        }
    }

    /**
     * Dock x, y, heading, or null.
     */
    public float[] getChargePose() {
        synchronized (mLock) {
            return mChargePose == null ? null : mChargePose.clone();
        }
    }

    /**
     * Cleaning path: x, y, update per point.
     */
    public List<float[]> getPath() {
        synchronized (mLock) {
            return new ArrayList<>(mPath);
        }
    }

    // ---------------------------------------------------------------- camera

    public float getScale() {
        synchronized (mLock) {
            return mScale;
        }
    }

    /**
     * Visible GL rectangle left, right, bottom, top for a view of width x height pixels: at scale
     * 1 the whole map fits, centred on the camera.
     */
    public void getViewBounds(int width, int height, float[] out) {
        synchronized (mLock) {
            // k converts metres to GL units, and the map span fills the view along its tighter
            // axis. Example: a 10 m × 5 m map at 0.05 m per cell is 2 × 1 GL units; in a square
            // view 2/1 > 1, so the half width is 1, the half height is 1, and at scale 2 both
            // become 0.5.
            float k = mScreenResolution / mResolution;
            float mapWidth = (mMaxX - mMinX) * k;
            float mapHeight = (mMaxY - mMinY) * k;
            float aspect = (float) width / height;
            float halfWidth;
            float halfHeight;
            if (mapWidth / mapHeight > aspect) {
                halfWidth = mapWidth / 2;
                halfHeight = halfWidth / aspect;
            } else {
                halfHeight = mapHeight / 2;
                halfWidth = halfHeight * aspect;
            }
            // Zooming in shrinks the visible rectangle around the same centre.
            halfWidth /= mScale;
            halfHeight /= mScale;
            out[0] = mCenterX - halfWidth;
            out[1] = mCenterX + halfWidth;
            out[2] = mCenterY - halfHeight;
            out[3] = mCenterY + halfHeight;
        }
    }

    private void centreOn(float x, float y) {
        mCenterX = x * mScreenResolution / mResolution;
        mCenterY = y * mScreenResolution / mResolution;
    }

    /**
     * Whole map in view again, centred on the robot (or the map without one).
     */
    public void reLocation() {
        synchronized (mLock) {
            if (!mMapInitialized) {
                return;
            }
            // The zoom goes back to 1 before centring, so the whole map fits.
            mScale = 1f;
            if (mRobotPose != null) {
                centreOn(mRobotPose[0], mRobotPose[1]);
            } else {
                centreOn((mMinX + mMaxX) / 2, (mMinY + mMaxY) / 2);
            }
        }
        requestRender();
    }

    // ---------------------------------------------------------------- touch

    private float[] toWorld(float px, float py) {
        // getViewBounds takes the lock on its own, and Java locks are reentrant, so this also
        // works inside the callers' synchronized blocks.
        float[] bounds = new float[4];
        getViewBounds(getWidth(), getHeight(), bounds);
        float k = mResolution / mScreenResolution;
        float glX = bounds[0] + px / getWidth() * (bounds[1] - bounds[0]);
        // Screen y grows downward while GL y grows upward, so y is measured down from the top
        // bound; a touch at the view's centre maps to the camera centre.
        float glY = bounds[3] - py / getHeight() * (bounds[3] - bounds[2]);
        return new float[]{glX * k, glY * k};
    }

    /**
     * GL units per screen pixel; the visible rectangle has the view's aspect ratio, so the same
     * value holds vertically.
     */
    private float glPerPixel() {
        float[] bounds = new float[4];
        getViewBounds(getWidth(), getHeight(), bounds);
        return (bounds[1] - bounds[0]) / getWidth();
    }

    private boolean isAreaEditing() {
        // Region editing needs edit set and zone or wall mode; other modes pan and zoom even with
        // edit set.
        return mIsEdit && (mCleanMode == MODE_AREA || mCleanMode == MODE_WALL);
    }

    private AreaMap findArea(float[] world) {
        List<AreaMap> areas = getAreaMaps(mCleanMode == MODE_WALL);
        // Searched from last to first, so the most recently added region wins where regions
        // overlap.
        for (int i = areas.size() - 1; i >= 0; i--) {
            if (areas.get(i).contains(world[0], world[1])) {
                return areas.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before a map exists, or before layout, there is no scale to convert touches with, so the
        // event is not consumed.
        if (!isMapInitialized() || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Both detectors see every event first: zoom, taps and long presses are handled there, and
        // the switch below only tracks drags and pans.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        AreaMap edited = null;
        synchronized (mLock) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mEventMode = EVENT_TOUCH;
                    mLastX = event.getX();
                    mLastY = event.getY();
                    mTouchArea = null;
                    mTouchCorner = -1;
                    if (isAreaEditing()) {
                        float[] world = toWorld(mLastX, mLastY);
                        // Touch radius converted from dp to pixels, then to GL units, then to
                        // metres. Example: 24 dp at density 2 is 48 px; at 0.002 GL units per
                        // pixel that is 0.096, and with k = 5 it is 0.48 m.
                        float radius = TOUCH_RADIUS_DP * getResources().getDisplayMetrics().density
                                * glPerPixel() * mResolution / mScreenResolution;
                        List<AreaMap> areas = getAreaMaps(mCleanMode == MODE_WALL);
                        for (int i = areas.size() - 1; i >= 0 && mTouchArea == null; i--) {
                            int corner = areas.get(i).findCorner(world[0], world[1], radius);
                            if (corner >= 0) {
                                mTouchArea = areas.get(i);
                                mTouchCorner = corner;
                            }
                        }
                        // If no corner is within reach, a touch inside a region drags the whole
                        // region.
                        if (mTouchArea == null) {
                            mTouchArea = findArea(world);
                        }
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger zooms; it ends any drag of a region.
                    mTouchArea = null;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // If the first finger lifts, the second one (index 1) stays; otherwise index 0
                    // does. Re-reading its position keeps the next pan from jumping.
                    int stays = event.getActionIndex() == 0 ? 1 : 0;
                    mLastX = event.getX(stays);
                    mLastY = event.getY(stays);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    float y = event.getY();
                    // Only one-finger moves drag or pan; with two fingers only the last position
                    // is updated while the scale detector zooms.
                    if (event.getPointerCount() == 1) {
                        if (mTouchArea != null) {
                            float[] world = toWorld(x, y);
                            if (mTouchCorner >= 0) {
                                mTouchArea.moveCorner(mTouchCorner, world[0], world[1]);
                            } else {
                                float[] last = toWorld(mLastX, mLastY);
                                // Both points are converted to metres, so the region moves by the
                                // finger's travel in world units at any zoom.
                                mTouchArea.translate(world[0] - last[0], world[1] - last[1]);
                            }
                            mChangeArea = true;
                        } else {
                            float glPerPixel = glPerPixel();
                            // Subtracting the finger's travel moves the camera the other way, so
                            // the map follows the finger; y is added back because screen y is
                            // inverted.
                            mCenterX -= (x - mLastX) * glPerPixel;
                            mCenterY += (y - mLastY) * glPerPixel;
                        }
                    }
                    mLastX = x;
                    mLastY = y;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a dragged wall is kept, to be checked for covering things after the
                    // lock is released.
                    if (mTouchArea != null && mTouchArea.isWall()) {
                        edited = mTouchArea;
                    }
                    mTouchArea = null;
                    mEventMode = EVENT_IDLE;
                    break;
                default:
                    break;
            }
        }
        if (edited != null) {
            detectCover(edited);
        }
        requestRender();
        return true;
    }

    private void setNavigationTarget(float px, float py) {
        synchronized (mLock) {
            if (mCleanMode != MODE_SPOT || !mIsEdit) {
                return;
            }
            // The tapped pixel becomes the target in metres.
            mRender.getPointMap().processPose(toWorld(px, py));
        }
        requestRender();
    }

    private void deleteArea(float px, float py) {
        AreaMap area;
        synchronized (mLock) {
            if (!isAreaEditing()) {
                return;
            }
            area = findArea(toWorld(px, py));
            if (area == null) {
                return;
            }
            // The region is removed from its list before its GL resources are freed, so it is no
            // longer drawn or hit by touches; clearing mTouchArea stops a drag still in progress
            // from moving it.
            getAreaMaps(area.isWall()).remove(area);
            destroyOnGlThread(area);
            mTouchArea = null;
            mChangeArea = true;
        }
        requestRender();
        // Listeners run after the lock is released; the delete listener is called for both kinds,
        // the wall listener only for walls.
        if (mAreaMapListener != null) {
            mAreaMapListener.areaMapDelete(area);
        }
        if (area.isWall() && mDeleteVWallRectListener != null) {
            mDeleteVWallRectListener.onDeleteVWallRect();
        }
    }

    /**
     * Warns when a virtual wall covers the robot, the navigation target or the dock.
     */
    private void detectCover(AreaMap wall) {
        float[] robot;
        float[] spot;
        float[] dock;
        // The three positions are read together under the lock; the containment tests and listener
        // calls run without it.
        synchronized (mLock) {
            robot = mRobotPose;
            spot = mRender.getPointMap().getPoseArray();
            dock = mChargePose;
        }
        if (robot != null && wall.contains(robot[0], robot[1]) && mRobotPoseDetectListener != null) {
            mRobotPoseDetectListener.onRobotPoseDetect();
        }
        if (spot != null && wall.contains(spot[0], spot[1]) && mSpotDetectListener != null) {
            mSpotDetectListener.onSpotDetect();
        }
        if (dock != null && wall.contains(dock[0], dock[1]) && mChargeBaseDetectListener != null) {
            mChargeBaseDetectListener.onChargeBaseDetect();
        }
    }

    /**
     * Frees the GL resources of all layers on the GL thread.
     */
    public void onDestroy() {
        // Queued like the region release, so the renderer and the regions are freed on the GL
        // thread under the lock.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    mRender.onDestroy();
                    for (AreaMap area : mWalls) {
                        area.onDestroy();
                    }
                    for (AreaMap area : mZones) {
                        area.onDestroy();
                    }
                }
            }
        });
    }
}
