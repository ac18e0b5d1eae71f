package com.quadanex.cleanrobot.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span drawn with its centre on the centre of the text line, instead of on the baseline.
 * The drawable must have its bounds set before the span is drawn.
 */
public class CenterAlignImageSpan extends ImageSpan {

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // bounds.bottom is used as the drawable's height, so its bounds should start at top 0.
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // y is the baseline; ascent is negative, so the text centre is half way between
        // y + ascent and y + descent.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        // Example: baseline 100, ascent -28 and descent 8 put the text centre at 90; a drawable 20
        // high is drawn from 80.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
