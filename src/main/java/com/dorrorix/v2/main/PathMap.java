/*
 * Turns robot poses into a drawable path made of two vertex sets: one x,y,z vertex per pose, drawn
 * as GL_POINTS, and a ribbon of vertex pairs drawn as a GL_TRIANGLE_STRIP. Poses arrive one at a
 * time through processPose, as a list through updateHistoryPath, or as a packed float array
 * through updateHistoryCoverPose. Each pose is scaled from map units to screen units, and its z
 * value records whether the pose was flagged as updated. After every change both lists are copied
 * into new direct FloatBuffers. createProgram must run on the GL thread before drawMap.
 */
package com.dorrorix.v2.main;

import android.content.Context;
import android.opengl.GLES20;

import com.dorrorix.R;
import com.dorrorix.v2.bean.HistoryPoseInfo;
import com.dorrorix.v2.glview.GlobalView;
import com.dorrorix.v2.prender.GlobalRender;
import com.dorrorix.v2.utils.LogUtils;
import com.dorrorix.v2.utils.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class PathMap extends BaseMap {
    private static final String TAG = "PathMap";

    private static final int POINT_VERTEX = R.raw.map_vertex;
    private static final int POINT_FRAGMENT = R.raw.point_fragment;
    /**
     * Program and shader handles, filled in by createProgram; drawMap uses them as they are, so
     * they are only valid once createProgram has run with a current GL context.
     */
    private int mPointProgram;
    private int mPointPositionHandle;
    private int mPointSizeHandler;
    private int mPointMatrixHandler;

    // 无更新点
    private static final float NONE_Z = 0.6f;
    // 绘制轨迹点z坐标
    private static final float POINT_Z = 0.2f;
    // 绘制轨迹线z坐标
    private static final float LINE_Z = 0.4f;

    private FloatBuffer mPointBuffer;
    private FloatBuffer mPositionBuffer;
    private float[] mMVPMatrix = new float[16];
    /**
     * Raw lists of boxed Floats stored as flat x,y,z triples: mPointList holds one triple per
     * pose, and mPositionList holds the strip's edge vertices built by addPositionList.
     */
    private ArrayList mPointList = new ArrayList();
    private ArrayList mPositionList = new ArrayList();
    private static final float WIDTH = 0.5f;

    /**
     * Tracks across separate addPose calls whether the last pose was updated; resetMap clears only
     * the lists, so this flag keeps its value.
     */
    private boolean mPreviousUpdate = false;

    /**
     * Centre of the last pose given to addPositionList; the next pose takes its ribbon direction
     * from this point.
     */
    private float mPointX;
    private float mPointY;

    public PathMap(Context context) {
        super(context);
    }

    public void createProgram() {
        mPointProgram = ShaderUtils.createProgram(mContext.getResources(), POINT_VERTEX, POINT_FRAGMENT);
        mPointPositionHandle = GLES20.glGetAttribLocation(mPointProgram, "aPosition");
        mPointSizeHandler = GLES20.glGetUniformLocation(mPointProgram, "aPointSize");
        mPointMatrixHandler = GLES20.glGetUniformLocation(mPointProgram, "aMatrix");
    }

    @Override
    public void resetMap() {
        // Clearing the lists and then rebuilding the buffers leaves zero vertices, so drawMap
        // returns early until new poses arrive.
        mPointList.clear();
        mPositionList.clear();
        updatePointBuffer();
        updateLineBuffer();
    }

    /**
     * 更新历史轨迹
     *
     * @param list
     */
    public void updateHistoryPath(List<HistoryPoseInfo> list) {
        LogUtils.i(TAG, "updateHistoryPath -> list.size() : " + list.size());
        resetMap();
        if (list.size() == 0) {
            return;
        }
        boolean previousUpdate = false;
        boolean firstPoint = false;
        for (HistoryPoseInfo info : list) {
            float pointZ = POINT_Z;
            float lineZ = LINE_Z;
            if (info.getUpdate() == 0) {
                previousUpdate = false;
                pointZ = NONE_Z;
                lineZ = NONE_Z;
            } else {
                // True only for an updated pose that follows a non-updated one or starts the list,
                // so that pose gets an extra NONE_Z copy in front of it.
                firstPoint = !previousUpdate;
                previousUpdate = true;
            }
            // Map units become screen units: for example a pose of 2.0 with mScreenResolution 0.05
            // and mResolution 0.05 gives x = 2.0.
            float x = info.getPoseX() * GlobalView.mScreenResolution / mResolution;
            float y = info.getPoseY() * GlobalView.mScreenResolution / mResolution;
            if (firstPoint) {
                // 增加第一个点， point和position都增加
                addPointList(x, y, NONE_Z);
                addPositionList(x, y, NONE_Z);
            }
            addPointList(x, y, pointZ);
            addPositionList(x, y, lineZ);
        }
        updatePointBuffer();
        updateLineBuffer();
    }

    /**
     * 更新历史覆盖轨迹
     *
     * @param coverPointData
     */
    public void updateHistoryCoverPose(byte[] coverPointData) {
        if (coverPointData == null || coverPointData.length <= 0) {
            return;
        }
        resetMap();
        // The bytes are read as floats in native byte order, taken as x then y pairs, 4 bytes per
        // float.
        ByteBuffer source = ByteBuffer.allocateDirect(coverPointData.length)
                .order(ByteOrder.nativeOrder());
        source.put(coverPointData).position(0);
        // addPose 读取 x, y, z 三个值
        float[] pose = new float[3];
        int floatSize = coverPointData.length / 4;
        LogUtils.i(TAG, "updateHistoryCoverPose size : " + (floatSize / 2));
        for (int i = 0; i < floatSize; i += 2) {
            pose[0] = source.getFloat();
            pose[1] = source.getFloat();
            addPose(pose);
        }
        updatePointBuffer();
        updateLineBuffer();
        LogUtils.i(TAG, "updateHistoryCoverPose end");
    }

    private void addPose(float[] pose) {
        LogUtils.i(TAG, "pose x : " + pose[0] + ", y : " + pose[1] + ", z : " + pose[2]);
        boolean addNonePoint = false;
        float x = pose[0] * GlobalView.mScreenResolution / mResolution;
        float y = pose[1] * GlobalView.mScreenResolution / mResolution;
        float pointZ = POINT_Z;
        float lineZ = LINE_Z;
        if (pose[2] == 0) {
            mPreviousUpdate = false;
            pointZ = NONE_Z;
            lineZ = NONE_Z;
        } else {
            // Same run rule as updateHistoryPath, but kept in the mPreviousUpdate field, so a run
            // can continue across separate processPose calls.
            addNonePoint = !mPreviousUpdate;
            mPreviousUpdate = true;
        }
        if (addNonePoint) {
            // 增加第一个点， point和position都增加
            addPointList(x, y, NONE_Z);
            addPositionList(x, y, NONE_Z);
        }
        addPointList(x, y, pointZ);
        addPositionList(x, y, lineZ);
    }


    @Override
    public void processPose(float[] pose) {
        addPose(pose);
        updatePointBuffer();
        updateLineBuffer();
    }

    private void addPointList(float x, float y, float z) {
        mPointList.add(x);
        mPointList.add(y);
        mPointList.add(z);
    }

    /**
     * Copies every stored Float into a new direct, native-order buffer; with an empty list the
     * buffer has length 0.
     */
    private void updatePointBuffer() {
        float[] point = new float[mPointList.size()];
        for (int i = 0; i < mPointList.size(); i++) {
            point[i] = (float) mPointList.get(i);
        }
        // 创建ByteBuffer对象
        ByteBuffer buffer = ByteBuffer.allocateDirect(point.length * 4);
        // 设置byteBuffer的字节顺序
        buffer.order(ByteOrder.nativeOrder());
        mPointBuffer = buffer.asFloatBuffer();
        mPointBuffer.put(point);
        mPointBuffer.position(0);
    }

    /**
     * Builds two edge vertices on each side of the centre line, perpendicular to the direction
     * from the last point: from (0,0) to (3,4) the unit direction is (0.6,0.8), so the new pair is
     * (3-0.8w, 4+0.6w) and (3+0.8w, 4-0.6w).
     */
    private void addPositionList(float x, float y, float z) {
        float vx = 0;
        float vy = 0;
        // 计算线的点的坐标
        if (x != mPointX || y != mPointY) {
            float length = (float) Math.sqrt(Math.pow(x - mPointX, 2) + Math.pow(y - mPointY, 2));
            vx = (x - mPointX) / length;
            vy = (y - mPointY) / length;
        }
        float width = GlobalView.mScreenResolution * 0.575f;

        // Except for the very first pose, the previous centre is added again with the new
        // direction, so each strip segment is a rectangle of even width rather than a twisted
        // quad.
        if (mPositionList.size() > 0) {
            float p0x = mPointX - width * vy;
            float p0y = mPointY + width * vx;
            float p1x = mPointX + width * vy;
            float p1y = mPointY - width * vx;
            mPositionList.add(p0x);
            mPositionList.add(p0y);
            mPositionList.add(z);
            mPositionList.add(p1x);
            mPositionList.add(p1y);
            mPositionList.add(z);
        }

        float p2x = x - width * vy;
        float p2y = y + width * vx;
        float p3x = x + width * vy;
        float p3y = y - width * vx;
        mPositionList.add(p2x);
        mPositionList.add(p2y);
        mPositionList.add(z);
        mPositionList.add(p3x);
        mPositionList.add(p3y);
        mPositionList.add(z);
        mPointX = x;
        mPointY = y;
    }

    public void updateLineBuffer() {
        float[] position = new float[mPositionList.size()];
        for (int i = 0; i < mPositionList.size(); i++) {
            position[i] = (float) mPositionList.get(i);
        }
        // 创建ByteBuffer对象
        ByteBuffer buffer = ByteBuffer.allocateDirect(position.length * 4);
        // 设置byteBuffer的字节顺序
        buffer.order(ByteOrder.nativeOrder());
        mPositionBuffer = buffer.asFloatBuffer();
        mPositionBuffer.put(position);
        mPositionBuffer.position(0);
    }

    public void drawMap(int viewWidth, int viewHeight, float scale) {
        // 顶点数不大于1，不绘制
        int size = mPositionList.size() / 3;
        if (size <= 1) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA blends colours that are expected to be premultiplied
        // by their alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Takes a copy of the shared matrix from GlobalRender for this frame's uniform.
        System.arraycopy(GlobalRender.sMVPMatrix, 0, mMVPMatrix, 0, mMVPMatrix.length);
        // 使用程序对象，把顶点绑定到program中相应的变量中
        GLES20.glUseProgram(mPointProgram);
        // 设置变换矩阵
        GLES20.glUniformMatrix4fv(mPointMatrixHandler, 1, false, mMVPMatrix, 0);

        // 绘制线
        GLES20.glEnableVertexAttribArray(mPointPositionHandle);
        GLES20.glVertexAttribPointer(mPointPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, mPositionList.size() / 3);
        GLES20.glDisableVertexAttribArray(mPointPositionHandle);

        // 绘制点
        GLES20.glEnableVertexAttribArray(mPointPositionHandle);
        GLES20.glVertexAttribPointer(mPointPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mPointBuffer);
        // Point size grows with zoom: with mResolution twice mScreenResolution and scale 1, the
        // size is 0.5 × 2 × 1 × 0.4 = 0.4.
        float pointSize = WIDTH * (mResolution / GlobalView.mScreenResolution) * scale;
        pointSize *= 0.4f;
        GLES20.glUniform1f(mPointSizeHandler, pointSize);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, mPointList.size() / 3);
        GLES20.glDisableVertexAttribArray(mPointPositionHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

}
