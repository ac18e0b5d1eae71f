package com.dorrorix.v2.prender;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.dorrorix.v2.BitMapUtils;
import com.dorrorix.v2.glview.GlobalView;
import com.dorrorix.v2.main.AreaMap;
import com.dorrorix.v2.main.BaseMap;
import com.dorrorix.v2.main.PathMap;
import com.dorrorix.v2.main.PointBottomLeft;
import com.dorrorix.v2.main.PointBottomRight;
import com.dorrorix.v2.main.PointMap;
import com.dorrorix.v2.main.PointTopLeft;
import com.dorrorix.v2.main.PointTopRight;
import com.dorrorix.v2.main.RobotMap;
import com.dorrorix.v2.utils.ShaderUtils;

import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of GlobalView: draws, bottom to top, the occupancy grid, virtual walls, zones, the
 * cleaning path, the charging dock, the navigation goal and the robot. It owns the layers; the
 * view changes them (under its lock) and holds the rest of the map state and the camera.
 */
public class GlobalRender implements GLSurfaceView.Renderer {
    /**
     * Model-view-projection matrix of the current frame, read by the layers.
     */
    public static float[] sMVPMatrix = new float[16];

    /**
     * Zones are shown only in mode 5, and walls are drawn for editing only in mode 9.
     */
    private static final int MODE_AREA = 5;
    private static final int MODE_WALL = 9;

    /**
     * Eye depths kept: walls at 0.1, path points at 0.2 and lines at 0.4 are drawn; the path's
     * points without update at 0.6 lie beyond the far plane and are clipped away.
     */
    private static final float NEAR = -0.5f;
    private static final float FAR = 0.5f;

    private static final String LINE_VERTEX = "attribute vec3 aPosition;\n"
            + "attribute vec4 aColor;\n"
            + "uniform mat4 aMatrix;\n"
            + "uniform float aPointSize;\n"
            + "varying vec4 vColor;\n"
            + "void main() {\n"
            + "    gl_Position = aMatrix * vec4(aPosition, 1.0);\n"
            + "    gl_PointSize = aPointSize;\n"
            + "    vColor = aColor;\n"
            + "}\n";
    /**
     * Outputs premultiplied colour, like the uploaded bitmaps.
     */
    private static final String LINE_FRAGMENT = "precision mediump float;\n"
            + "varying vec4 vColor;\n"
            + "void main() {\n"
            + "    gl_FragColor = vec4(vColor.rgb * vColor.a, vColor.a);\n"
            + "}\n";

    private final GlobalView mView;
    private final GridMap mGridMap;
    private final PathMap mPathMap;
    private final RobotMap mRobotMap;
    private final PointMap mPointMap;
    private final BaseMap[] mChargeMaps;
    /**
     * Set by updateGrid, clearGrid and onSurfaceCreated. The next frame uploads the grid and
     * clears the flag, since GL calls belong on the GL thread.
     */
    private boolean mGridChanged;

    private int mLineProgram;
    private int mLinePositionHandle;
    private int mLineColorHandle;
    private int mLineMatrixHandle;
    private int mLinePointSizeHandle;

    private int mWidth;
    private int mHeight;
    /**
     * Left, right, bottom, top, as orthoM takes them.
     */
    private final float[] mBounds = new float[4];

    public GlobalRender(Context context, GlobalView view) {
        mView = view;
        mGridMap = new GridMap(context);
        mPathMap = new PathMap(context);
        mRobotMap = new RobotMap(context);
        mPointMap = new PointMap(context);
        // One dock image per heading quadrant, counter-clockwise from +x.
        mChargeMaps = new BaseMap[]{new PointTopRight(context), new PointTopLeft(context),
                new PointBottomLeft(context), new PointBottomRight(context)};
    }

    public PathMap getPathMap() {
        return mPathMap;
    }

    public RobotMap getRobotMap() {
        return mRobotMap;
    }

    public PointMap getPointMap() {
        return mPointMap;
    }

    /**
     * Dock images for headings in [0, 90), [90, 180), [180, 270) and [270, 360) degrees.
     */
    public BaseMap[] getChargeMaps() {
        return mChargeMaps;
    }

    public void setResolution(float resolution) {
        mGridMap.setResolution(resolution);
        mPathMap.setResolution(resolution);
        mRobotMap.setResolution(resolution);
        mPointMap.setResolution(resolution);
        for (BaseMap map : mChargeMaps) {
            map.setResolution(resolution);
        }
    }

    /**
     * New occupancy grid; turned into a texture at the next frame.
     */
    public void updateGrid(int sizeX, int sizeY, float minX, float minY, float maxX, float maxY, byte[] map) {
        // The old bitmap is recycled. Its texture is replaced only at the next frame.
        mGridMap.update(BitMapUtils.createBitmap(sizeX, sizeY, map), new float[]{minX, minY, maxX, maxY});
        mGridChanged = true;
    }

    public void clearGrid() {
        // A null bitmap leaves the grid texture at 0 and zero bounds collapse the quad, so the
        // grid draws nothing.
        mGridMap.update(null, new float[4]);
        mGridChanged = true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Programs and textures belong to this surface. Every handle is fetched again because the
        // old ones died with the old context.
        BaseMap.createTextureProgram();
        mLineProgram = ShaderUtils.createProgram(LINE_VERTEX, LINE_FRAGMENT);
        mLinePositionHandle = GLES20.glGetAttribLocation(mLineProgram, "aPosition");
        mLineColorHandle = GLES20.glGetAttribLocation(mLineProgram, "aColor");
        mLineMatrixHandle = GLES20.glGetUniformLocation(mLineProgram, "aMatrix");
        mLinePointSizeHandle = GLES20.glGetUniformLocation(mLineProgram, "aPointSize");
        mPathMap.createProgram();
        mRobotMap.createTexture();
        mPointMap.createTexture();
        for (BaseMap map : mChargeMaps) {
            map.createTexture();
        }
        // The area lists are shared with the view, so they are read under its lock.
        synchronized (mView.getLock()) {
            // Textures of an earlier surface are gone with its context.
            mGridMap.forgetTexture();
            // Uploads the kept grid bitmap again on the next frame.
            mGridChanged = true;
            for (AreaMap area : mView.getAreaMaps(true)) {
                area.createTexture();
            }
            for (AreaMap area : mView.getAreaMaps(false)) {
                area.createTexture();
            }
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        mWidth = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0xE3 / 255f, 0xE3 / 255f, 0xE6 / 255f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (mView.getLock()) {
            // Until the map is initialized, only the clear colour shows.
            if (!mView.isMapInitialized()) {
                return;
            }
            if (mGridChanged) {
                // After forgetTexture the id is 0, so no id from a lost context is deleted.
                mGridMap.onDestroy();
                mGridMap.createTexture();
                mGridChanged = false;
            }
            // Depends on the viewport size, so it is computed every frame.
            mView.getViewBounds(mWidth, mHeight, mBounds);
            Matrix.orthoM(sMVPMatrix, 0, mBounds[0], mBounds[1], mBounds[2], mBounds[3], NEAR, FAR);
            float scale = mView.getScale();
            int mode = mView.getmCleanMode();
            boolean edit = mView.getIsEdit();

            // No depth test is enabled, so call order alone sets what covers what.
            mGridMap.drawMap(mWidth, mHeight);
            // Walls are always drawn; only their edit look depends on wall mode.
            drawAreas(mView.getAreaMaps(true), mode == MODE_WALL && edit, scale);
            if (mView.isShowArea() && mode == MODE_AREA) {
                drawAreas(mView.getAreaMaps(false), edit, scale);
            }
            mPathMap.drawMap(mWidth, mHeight, scale);
            // All four are drawn. A reset one, or one without a texture, covers nothing.
            for (BaseMap map : mChargeMaps) {
                map.drawMap(mWidth, mHeight);
            }
            mPointMap.drawMap(mWidth, mHeight);
            mRobotMap.drawMap(mWidth, mHeight);
        }
    }

    private void drawAreas(List<AreaMap> areas, boolean edit, float scale) {
        for (AreaMap area : areas) {
            // Areas added after surface creation get their texture on first draw.
            if (!area.isTextureReady()) {
                area.createTexture();
            }
            area.drawFill(mWidth, mHeight, edit);
            // drawFill leaves the texture program bound, so the line program and matrix are set
            // for each area.
            GLES20.glUseProgram(mLineProgram);
            GLES20.glUniformMatrix4fv(mLineMatrixHandle, 1, false, sMVPMatrix, 0);
            area.drawOutline(mLinePositionHandle, mLineColorHandle, mLinePointSizeHandle, scale, edit);
        }
    }

    /**
     * Frees the GL resources of every layer; on the GL thread.
     */
    public void onDestroy() {
        // Area textures are not freed here.
        mGridMap.onDestroy();
        mPathMap.onDestroy();
        mRobotMap.onDestroy();
        mPointMap.onDestroy();
        for (BaseMap map : mChargeMaps) {
            map.onDestroy();
        }
    }

    /**
     * The occupancy grid as one texture over the map bounds. Grid row 0 is the lowest y, so the
     * first bitmap row goes to the bottom edge.
     */
    private static class GridMap extends BaseMap {

        GridMap(Context context) {
            super(context);
            // Flipped against BaseMap, so bitmap row 0 lands on the bottom edge.
            mCoordinate = new float[]{0, 1, 0, 0, 1, 1, 1, 0};
            mCoordinateBuffer.put(mCoordinate);
            mCoordinateBuffer.position(0);
        }

        void update(Bitmap bitmap, float[] bounds) {
            if (mBitmap != null) {
                mBitmap.recycle();
            }
            mBitmap = bitmap;
            processPose(bounds);
        }

        void forgetTexture() {
            // Only for a lost context: its id may now name a texture of the new surface and must
            // not be deleted.
            mTextureId = 0;
        }

        /**
         * Bounds minX, minY, maxX, maxY in world coordinates.
         */
        @Override
        public void processPose(float[] pose) {
            // Before setResolution the resolution is 0, and dividing would give infinite corners,
            // so the grid stays hidden.
            if (mResolution == 0) {
                resetMap();
                return;
            }
            float k = GlobalView.mScreenResolution / mResolution;
            float left = pose[0] * k;
            float bottom = pose[1] * k;
            float right = pose[2] * k;
            float top = pose[3] * k;
            // Example: bounds (-5, -3, 5, 3) with k = 20 give left -100, bottom -60, right 100,
            // top 60.
            mPosition = new float[]{left, top, left, bottom, right, top, right, bottom};
            mPositionBuffer.put(mPosition);
            mPositionBuffer.position(0);
        }

        /**
         * Keeps the bitmap, which the next surface uploads again.
         */
        @Override
        public void onDestroy() {
            if (mTextureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
                mTextureId = 0;
            }
        }
    }
}
