/*
 * Draws a rectangular wall area with one of two textures, normal or edit. The constructor decodes
 * both bitmaps, and createTexture uploads them and then recycles them, so it can succeed only
 * once. processPose fills the base class's vertex and texture-coordinate arrays and their buffers,
 * and drawNormalMap or drawEditMap selects the texture id before the base drawMap runs. onDestroy
 * deletes both textures.
 */
package com.dorrorix.v2.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.dorrorix.R;

public class WallTexture extends BaseMap {

    private static final int RES_ID = R.drawable.wall_line;
    private static final int RES_EDIT_ID = R.drawable.wall_line_edit;

    private static final int SIZE = 16;

    protected int mNormalTextureId;
    protected int mEditTextureId;
    protected Bitmap mNormalBitmap;
    protected Bitmap mEditBitmap;

    public WallTexture(Context context) {
        super(context);
        mNormalBitmap = BitmapFactory.decodeResource(context.getResources(), RES_ID, null);
        mEditBitmap = BitmapFactory.decodeResource(context.getResources(), RES_EDIT_ID, null);
    }

    @Override
    public int createTexture() {
        // Bitmaps must still be present here, because recycleBitmap frees them right after.
        mNormalTextureId = getTextureId(mNormalBitmap);
        mEditTextureId = getTextureId(mEditBitmap);
        recycleBitmap();
        return 0;
    }

    @Override
    public void processPose(float[] pose) {
        // Texture coordinates grow with the rectangle's size: a corner-to-corner width of 0.8
        // gives rw = 2, so the coordinate becomes 16 × 2 = 32.
        float rw = (float) (Math.abs(pose[0] - pose[4]) / 0.4);
        float rh = (float) (Math.abs(pose[1] - pose[5]) / 0.4);
        // 矩形四个点的顶点
        mPosition[0] = pose[0];
        mPosition[1] = pose[1];
        mPosition[2] = pose[6];
        mPosition[3] = pose[7];
        mPosition[4] = pose[2];
        mPosition[5] = pose[3];
        mPosition[6] = pose[4];
        mPosition[7] = pose[5];

        mCoordinate[3] = SIZE * rw;
        mCoordinate[6] = mCoordinate[4] = SIZE * rh;
        mCoordinate[7] = SIZE * rw;

        // The buffers are rewound after writing so the next draw reads from the first element.
        mPositionBuffer.put(mPosition);
        mPositionBuffer.position(0);
        mCoordinateBuffer.put(mCoordinate);
        mCoordinateBuffer.position(0);
    }

    public void drawNormalMap(int viewWidth, int viewHeight) {
        mTextureId = mNormalTextureId;
        drawMap(viewWidth, viewHeight);
    }

    public void drawEditMap(int viewWidth, int viewHeight) {
        mTextureId = mEditTextureId;
        drawMap(viewWidth, viewHeight);
    }

    @Override
    public void recycleBitmap() {
        if (mNormalBitmap != null && !mNormalBitmap.isRecycled()) {
            mNormalBitmap.recycle();
            mNormalBitmap = null;
        }
        if (mEditBitmap != null && !mEditBitmap.isRecycled()) {
            mEditBitmap.recycle();
            mEditBitmap = null;
        }
    }

    @Override
    public void onDestroy() {
        recycleBitmap();
        // Each texture is deleted on its own, using the ids kept by createTexture.
        GLES20.glDeleteTextures(1, new int[]{mNormalTextureId}, 0);
        GLES20.glDeleteTextures(1, new int[]{mEditTextureId}, 0);
    }
}
