package com.quadanex.cleanrobot.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for a saved cleaning map. The map is first fitted so that its effective part (the box
 * that is not background) fills the view, centred; the user can then pinch to zoom and drag it.
 */
public class ScaleImageView2 extends ImageView {
    /**
     * How far the user may zoom in, in times the first fitted scale.
     */
    private static final float MAX_ZOOM = 4f;

    private final Matrix mMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    /**
     * {left, right, top, bottom} in bitmap pixels, both ends inclusive; null means the whole image.
     */
    private Integer[] mEffectiveMap;
    private float mMinScale;
    private float mMaxScale;
    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;

    public ScaleImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView only applies the image matrix in MATRIX scale type; any other type would
        // replace the fit and ignore the gestures.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    /**
     * Sets the box of the map to fit into the view, or null for the whole image.
     */
    public void setEffectiveMap(Integer[] rect) {
        mEffectiveMap = rect;
        fitMap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fitMap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitMap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The pinch goes to the detector first, then the same event also pans by the fingers'
        // middle, so a two-finger gesture can zoom and move at once.
        mScaleDetector.onTouchEvent(event);

        // Drags follow the middle of all fingers, so lifting or adding a finger does not jump.
        int pointerCount = event.getPointerCount();
        float x = 0;
        float y = 0;
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointerCount;
        y /= pointerCount;
        // Re-anchoring whenever the finger count changes keeps the jump of the middle point from
        // being applied as a drag.
        if (pointerCount != mLastPointerCount) {
            mLastX = x;
            mLastY = y;
            mLastPointerCount = pointerCount;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking the drag away once the finger is down
                    // on the map.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMatrix.postTranslate(x - mLastX, y - mLastY);
                setImageMatrix(mMatrix);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero never equals a real count, so the next ACTION_DOWN re-anchors the drag at
                // its own point.
                mLastPointerCount = 0;
                break;
            default:
                break;
        }
        // The event is always consumed while an image is shown, so the move and up events of the
        // same gesture keep coming here.
        return true;
    }

    /**
     * Scales and moves the image so the effective box is as large as fits and centred. Runs again
     * whenever the image, the box or the view size changes, and drops any zoom the user made.
     */
    private void fitMap() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        float left = 0;
        float right = drawableWidth;
        float top = 0;
        float bottom = drawableHeight;
        if (mEffectiveMap != null) {
            // The box is in bitmap pixels; the drawable may be scaled for the screen density.
            float unit = 1f;
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                // The box is in bitmap pixels and is scaled to drawable units; a bitmap 100 px
                // wide drawn 300 wide gives unit 3.
                unit = (float) drawableWidth / ((BitmapDrawable) drawable).getBitmap().getWidth();
            }
            left = mEffectiveMap[0] * unit;
            // The right and bottom ends are inclusive, hence the +1: a box 10..89 is 80 pixels
            // wide.
            right = (mEffectiveMap[1] + 1) * unit;
            top = mEffectiveMap[2] * unit;
            bottom = (mEffectiveMap[3] + 1) * unit;
        }
        // The smaller ratio wins so the whole box fits; for an 80 x 60 box in a 400 x 300 view
        // both ratios are 5.
        float scale = Math.min(viewWidth / (right - left), viewHeight / (bottom - top));
        mMatrix.setScale(scale, scale);
        // Moves the box centre onto the view centre after scaling.
        mMatrix.postTranslate(viewWidth / 2f - (left + right) / 2f * scale,
                viewHeight / 2f - (top + bottom) / 2f * scale);
        // Zooming out stops where the whole image fits, zooming in at MAX_ZOOM times the fit.
        mMinScale = Math.min(scale, Math.min((float) viewWidth / drawableWidth, (float) viewHeight / drawableHeight));
        mMaxScale = scale * MAX_ZOOM;
        setImageMatrix(mMatrix);
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mMatrix.getValues(mValues);
            // MSCALE_X is the current zoom, because the matrix only ever gets uniform scales and
            // translations.
            float scale = mValues[Matrix.MSCALE_X];
            float target = Math.max(mMinScale, Math.min(mMaxScale, scale * detector.getScaleFactor()));
            // The clamped target is turned back into a step relative to the current scale; at
            // scale 2 with a target of 6 the step is 3.
            float factor = target / scale;
            // Scaling about the focus point keeps the spot under the fingers in place.
            mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            setImageMatrix(mMatrix);
            return true;
        }
    }
}
