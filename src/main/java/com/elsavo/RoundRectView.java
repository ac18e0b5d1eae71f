/*
 * An ImageView that ignores its own drawable and instead draws a fixed resource bitmap clipped to
 * a rounded rectangle, sized as a fraction of the screen. The screen size is read once in the
 * constructor. onMeasure and onDraw scale a 606-unit box from a 1080×1920 reference screen to the
 * real screen. Three setters inset the clip from top and bottom, left and right, then invalidate,
 * so every frame draws a freshly masked copy. resycle frees the cached source bitmap, and the next
 * onDraw decodes it again.
 */
package com.elsavo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.fissionbutton.R;

public class RoundRectView extends ImageView
{
    private static final String TAG = "RoundRectView";
    private Paint paint = new Paint();
    /**
     * The three scale fields are fractions of the bitmap's size used to inset the clip rectangle;
     * 0 means no inset. The height fraction trims the top and bottom equally.
     */
    private float height_Translate_Scale = 0.0f;//上下移动比例
    private float left_translate_Scale = 0.0f;//向左移动比例
    private float right_translate_Scale = 0.0f;//向右移动比例
    /**
     * Decoded lazily in onDraw and kept across frames until resycle clears it.
     */
    private Bitmap bitmap = null;
    /**
     * Screen size in pixels, captured at construction and not updated on rotation.
     */
    private float width = 0.0f;
    private float height = 0.0f;

    public RoundRectView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        width = AndroidUtil.getWidthPixels(context);
        height = AndroidUtil.getHeightPixels(context);

    }

    public RoundRectView(Context context)
    {
        this(context, null);
    }

    public RoundRectView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    public void resycle() {
        if (null != bitmap && !bitmap.isRecycled() ) {
            Log.e("BITMAP isRecycled ", "BITMAP RECYCLED");
            bitmap.recycle();
        }
        // Nulling the field makes the next onDraw decode the resource again instead of drawing a
        // recycled bitmap.
        bitmap = null;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // A sample size of 1 decodes the resource at full resolution.
        options.inSampleSize = 1;
        if ( bitmap == null) {
            bitmap = BitmapFactory.decodeResource(this.getResources(),
                    R.drawable.button_start_not_pressed, options);
        }

        // The corner radius passed is the full bitmap height, so the ends of the clip are rounded
        // as far as the rectangle allows.
        Bitmap roundBitmap = getRoundBitmap(bitmap,bitmap.getHeight());
        Rect rect = new Rect(0, 0, roundBitmap.getWidth(), roundBitmap.getHeight());
        // On a 1080×1920 screen the target is 606×606 px; on a 720×1280 screen it is 404×404.
        // Because onMeasure sets the view to that same size, left and top normally come out as 0.
        int left = Math.round((getWidth() - 606*width/1080)/2);
        int top = Math.round((getHeight() - 606*height/1920)/2);
        Rect rect1 = new Rect(left,top, Math.round(606*width/1080), Math.round(606*height/1920));
        // getRoundBitmap leaves a SRC_IN xfermode on this shared paint, so it is reset before
        // drawing onto the view's canvas.
        paint.reset();
        paint.setAntiAlias(true);
        canvas.drawBitmap(roundBitmap, rect, rect1, paint);

        // The masked copy is created anew each frame and recycled right after drawing, so only the
        // source bitmap stays cached.
        if (roundBitmap.isRecycled() == false) {
            roundBitmap.recycle();
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever size the superclass measured with the fixed screen-scaled size.
        setMeasuredDimension(Math.round(606 * width / 1080), Math.round(606 * height / 1920));
    }

    public void setTransScale(float valuescale)
    {
        height_Translate_Scale = valuescale;
        invalidate();
    }

    public void setLeftTransScale(float valuescale)
    {
        left_translate_Scale = valuescale;
        invalidate();
    }

    public void setRightTransScale(float valuescale)
    {
        right_translate_Scale = valuescale;
        invalidate();
    }

    /**
     * Makes a transparent ARGB copy the size of the source and draws an opaque rounded-rect mask
     * on it. It then draws the source with SRC_IN, so pixels survive only where the mask is
     * opaque.
     */
    private Bitmap getRoundBitmap(Bitmap bitmap, int px)
    {
        Bitmap accessScale = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(accessScale);

        // For a 400×200 bitmap with left 0.1, right 0.05 and height 0.1, the rect is (40, 20, 380,
        // 180).
        final Rect rect = new Rect(Math.round(bitmap.getWidth() * left_translate_Scale) ,
                                   Math.round(bitmap.getHeight() * height_Translate_Scale),
                                   bitmap.getWidth() - Math.round(bitmap.getWidth() * right_translate_Scale) ,
                                   bitmap.getHeight() - Math.round(bitmap.getHeight() * height_Translate_Scale));
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clearing to fully transparent keeps everything outside the mask invisible.
        canvas.drawARGB(0, 0, 0, 0);

        final int roundPx = bitmap.getWidth();
        canvas.drawRoundRect(rectF, (float) px, (float) px, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the kept area stays in place within
        // the copy.
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return accessScale;
    }
}
