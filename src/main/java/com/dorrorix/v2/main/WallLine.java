/*
 * Draws a closed four-corner outline as a GL_LINE_LOOP plus GL_POINTS at the corners, all at z
 * WALL_LINE_Z. processPose turns x,y pairs into a vertex buffer, and each public draw method first
 * replaces the per-vertex colour buffer with one of three fixed colours. The caller passes in the
 * shader handles and the zoom scale.
 */
package com.dorrorix.v2.main;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 墙线
 */
public class WallLine extends BaseMap {
    private static final float WIDTH = 3.0f;

    /**
     * Four identical RGBA entries, one per outline vertex, since the colour attribute is read per
     * vertex with no stride.
     */
    private static final float[] WALL_COLOR = new float[]{1.000f, 0.847f, 0.596f, 1.000f,
            1.000f, 0.847f, 0.596f, 1.000f,
            1.000f, 0.847f, 0.596f, 1.000f,
            1.000f, 0.847f, 0.596f, 1.000f};

    private static final float[] WALL_COLOR_EDIT = new float[]{1.000f, 0.623f, 0, 1.000f,
            1.000f, 0.623f, 0, 1.000f,
            1.000f, 0.623f, 0, 1.000f,
            1.000f, 0.623f, 0, 1.000f};

    private static final float[] CLEANED_COLOR = new float[]{1.000f, 1.000f, 1.000f, 0.800f,
            1.000f, 1.000f, 1.000f, 0.800f,
            1.000f, 1.000f, 1.000f, 0.800f,
            1.000f, 1.000f, 1.000f, 0.800f};

    /**
     * Replaced with a new direct buffer on every updateWallColor call, so every draw allocates
     * one.
     */
    private FloatBuffer mColorBuffer;

    private static final float WALL_LINE_Z = 0.1f;

    WallLine(Context context) {
        super(context);
        updateWallColor(WALL_COLOR);
    }

    public void updateWallColor(float[] color) {
        ByteBuffer colorByte = ByteBuffer.allocateDirect(color.length * 4);
        // 设置字节顺序
        colorByte.order(ByteOrder.nativeOrder());
        mColorBuffer = colorByte.asFloatBuffer();
        // 写入颜色
        mColorBuffer.put(color);
        mColorBuffer.position(0);
    }

    @Override
    public void processPose(float[] pose) {
        // Room for four vertices only: pose may hold at most four x,y pairs (eight floats), and
        // any missing corners stay at (0,0,0).
        mPosition = new float[12];
        int k = 0;
        for (int i = 0; i < pose.length; i += 2) {
            mPosition[k] = pose[i];
            mPosition[k + 1] = pose[i + 1];
            mPosition[k + 2] = WALL_LINE_Z;
            k += 3;
        }
        // 位置buffer
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(mPosition.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        mPositionBuffer = byteBuffer.asFloatBuffer();
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);
    }

    public void drawNormalMap(int positionHandle, int vColorHandler, int scaleHandler, float scale) {
        updateWallColor(WALL_COLOR);
        drawMap(positionHandle, vColorHandler, scaleHandler, scale);
    }

    public void drawEditMap(int positionHandle, int vColorHandler, int scaleHandler, float scale) {
        updateWallColor(WALL_COLOR_EDIT);
        drawMap(positionHandle, vColorHandler, scaleHandler, scale);
    }

    public void drawCleanedMap(int positionHandle, int vColorHandler, int scaleHandler, float scale) {
        updateWallColor(CLEANED_COLOR);
        drawMap(positionHandle, vColorHandler, scaleHandler, scale);
    }

    private void drawMap(int positionHandle, int vColorHandler, int scaleHandler, float scale) {
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // 启用顶点数组
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(vColorHandler);
        // 设置顶点数据
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 3 * 4, mPositionBuffer);
        GLES20.glVertexAttribPointer(vColorHandler, 4, GLES20.GL_FLOAT, false, 0, mColorBuffer);
        // Line width scales with zoom, and the scale uniform gets half of it: scale 2 gives a
        // width of 6 and a uniform value of 3.
        float width = WIDTH * scale;
        GLES20.glLineWidth(width);
        GLES20.glUniform1f(scaleHandler, width / 2.0f);
        GLES20.glDrawArrays(GLES20.GL_LINE_LOOP, 0, 4);
        // Draws the same four corners again as points, using the uniform set just above.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(vColorHandler);
        // 关闭混合
        GLES20.glDisable(GLES20.GL_BLEND);
    }


}
