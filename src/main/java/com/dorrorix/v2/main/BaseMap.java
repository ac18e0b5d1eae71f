package com.dorrorix.v2.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.dorrorix.v2.glview.GlobalView;
import com.dorrorix.v2.prender.GlobalRender;
import com.dorrorix.v2.utils.ShaderUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

/**
 * A layer of the map: a textured quad of four vertices (triangle strip, x,y in GL units) drawn with
 * GlobalRender.sMVPMatrix. Poses given to a layer are world coordinates in metres; they are drawn
 * at world / mResolution * GlobalView.mScreenResolution. Geometry is plain Java; the GL calls
 * (createTexture, drawMap, onDestroy, createTextureProgram) belong on the GL thread.
 */
public abstract class BaseMap {
    private static final String VERTEX = "attribute vec2 aPosition;\n"
            + "attribute vec2 aCoordinate;\n"
            + "uniform mat4 aMatrix;\n"
            + "varying vec2 vCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = aMatrix * vec4(aPosition, 0.0, 1.0);\n"
            + "    vCoordinate = aCoordinate;\n"
            + "}\n";
    private static final String FRAGMENT = "precision mediump float;\n"
            + "uniform sampler2D uTexture;\n"
            + "varying vec2 vCoordinate;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(uTexture, vCoordinate);\n"
            + "}\n";

    /**
     * Static and shared by all layers. It stays 0 until createTextureProgram runs, and drawMap
     * draws nothing while it is 0.
     */
    private static int sProgram;
    private static int sPositionHandle;
    private static int sCoordinateHandle;
    private static int sMatrixHandle;
    private static int sTextureHandle;

    protected Context mContext;
    protected Bitmap mBitmap;
    protected float mResolution;
    /**
     * Corners in strip order: top-left, bottom-left, top-right, bottom-right of the image.
     */
    protected float[] mPosition = new float[8];
    /**
     * Texture corners in the same strip order as mPosition.
     */
    protected float[] mCoordinate = {0, 0, 0, 1, 1, 0, 1, 1};
    protected FloatBuffer mPositionBuffer;
    protected FloatBuffer mCoordinateBuffer;
    protected int mTextureId;

    private final float[] mMVPMatrix = new float[16];

    public BaseMap(Context context) {
        mContext = context;
        // GL reads client arrays through direct, native-order buffers. position(0) is needed
        // because glVertexAttribPointer reads from the current position.
        mPositionBuffer = newFloatBuffer(mPosition.length);
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);
        mCoordinateBuffer = newFloatBuffer(mCoordinate.length);
        mCoordinateBuffer.put(mCoordinate);
        mCoordinateBuffer.position(0);
    }

    protected static FloatBuffer newFloatBuffer(int floats) {
        // Four bytes per float.
        return ByteBuffer.allocateDirect(floats * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * Builds the textured-quad program shared by all layers; once per GL surface.
     */
    public static void createTextureProgram() {
        sProgram = ShaderUtils.createProgram(VERTEX, FRAGMENT);
        sPositionHandle = GLES20.glGetAttribLocation(sProgram, "aPosition");
        sCoordinateHandle = GLES20.glGetAttribLocation(sProgram, "aCoordinate");
        sMatrixHandle = GLES20.glGetUniformLocation(sProgram, "aMatrix");
        sTextureHandle = GLES20.glGetUniformLocation(sProgram, "uTexture");
    }

    public void setResolution(float resolution) {
        mResolution = resolution;
    }

    public abstract void processPose(float[] pose);

    /**
     * Places the image centred on (pose[0], pose[1]), size map cells from the centre to each side,
     * turned by pose[2] radians when the pose has a heading (0 = image upright, facing +x).
     */
    protected void processPose(float[] pose, int size) {
        // For example, x = 1.5 m at resolution 0.05 is cell 30, scaled by mScreenResolution.
        float x = pose[0] * GlobalView.mScreenResolution / mResolution;
        float y = pose[1] * GlobalView.mScreenResolution / mResolution;
        // Not divided by mResolution, so the image keeps the same size whatever the map
        // resolution.
        float half = size * GlobalView.mScreenResolution;
        // A two-value pose has no heading and is drawn upright.
        double angle = pose.length > 2 ? pose[2] : 0;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Top-left, bottom-left, top-right, bottom-right, matching the strip order.
        float[] corners = {-half, half, -half, -half, half, half, half, -half};
        for (int i = 0; i < 8; i += 2) {
            // Counter-clockwise rotation about the pose, then the move to it.
            mPosition[i] = x + corners[i] * cos - corners[i + 1] * sin;
            mPosition[i + 1] = y + corners[i] * sin + corners[i + 1] * cos;
        }
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);
    }

    /**
     * Uploads mBitmap; the bitmap is kept so a new GL surface can upload it again.
     */
    public int createTexture() {
        mTextureId = getTextureId(mBitmap);
        return mTextureId;
    }

    /**
     * A texture of the bitmap, or 0 without one. Power-of-two bitmaps repeat (tiling patterns),
     * others are clamped at the edge.
     */
    protected int getTextureId(Bitmap bitmap) {
        // Without a bitmap the id stays 0, and drawMap skips the layer.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        // GLES 2.0 samples a non-power-of-two texture with REPEAT as incomplete, so only
        // power-of-two bitmaps repeat.
        boolean tiles = isPowerOfTwo(bitmap.getWidth()) && isPowerOfTwo(bitmap.getHeight());
        int wrap = tiles ? GLES20.GL_REPEAT : GLES20.GL_CLAMP_TO_EDGE;
        // No mipmaps are made, so the minifying filter must not use them.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Nearest magnification keeps cell edges sharp when zoomed in.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return textures[0];
    }

    private static boolean isPowerOfTwo(int value) {
        return value > 0 && (value & (value - 1)) == 0;
    }

    public void drawMap(int viewWidth, int viewHeight) {
        // Nothing is drawn before the first upload, after onDestroy, or before the program exists.
        if (mTextureId == 0 || sProgram == 0) {
            return;
        }
        GLES20.glEnable(GLES20.GL_BLEND);
        // Uploaded bitmaps carry premultiplied alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUseProgram(sProgram);
        // Read at draw time, so every layer uses the current frame's camera.
        System.arraycopy(GlobalRender.sMVPMatrix, 0, mMVPMatrix, 0, mMVPMatrix.length);
        GLES20.glUniformMatrix4fv(sMatrixHandle, 1, false, mMVPMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glUniform1i(sTextureHandle, 0);
        GLES20.glEnableVertexAttribArray(sPositionHandle);
        GLES20.glEnableVertexAttribArray(sCoordinateHandle);
        GLES20.glVertexAttribPointer(sPositionHandle, 2, GLES20.GL_FLOAT, false, 0, mPositionBuffer);
        GLES20.glVertexAttribPointer(sCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, mCoordinateBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(sPositionHandle);
        GLES20.glDisableVertexAttribArray(sCoordinateHandle);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        // Each draw enables blending itself and leaves it off.
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Hides the layer: all corners on one point, so the quad covers nothing.
     */
    public void resetMap() {
        // A degenerate quad: the texture is kept, but nothing is drawn until the next processPose.
        Arrays.fill(mPosition, 0);
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);
    }

    public void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        // Afterwards createTexture yields 0, so a new surface cannot upload this layer again.
        mBitmap = null;
    }

    public void onDestroy() {
        // Recycles the bitmap, so a later surface has nothing left to upload.
        recycleBitmap();
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = 0;
        }
    }
}
