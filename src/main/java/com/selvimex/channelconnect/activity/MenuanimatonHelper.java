/*
 * Draws the drawer toggle as a square of 24 density units holding three round-capped lines. At
 * parameter 0 the three bars are parallel; at 1 the outer bars meet the left end of the middle
 * bar, forming an arrow. Each setter redraws the drawable.
 */
package com.selvimex.channelconnect.activity;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Action bar menu icon: three bars that turn into a back arrow as the drawer slides open
 * (parameter 0 to 1); flip mirrors the arrow.
 */
public class MenuanimatonHelper extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float size;
    private float parameter;
    private boolean flip;

    public MenuanimatonHelper(Resources resources) {
        size = 24 * resources.getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size / 12);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setParameter(float parameter) {
        // Clamped to 0..1, so a value such as 1.2 draws the finished arrow rather than lines that
        // overshoot.
        this.parameter = Math.max(0f, Math.min(1f, parameter));
        invalidateSelf();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The lines span size/6 to 5*size/6, and the outer bars sit gap above and below the
        // middle. At density 2, size is 48, so the lines run from 8 to 40 px with a 12 px gap and
        // a 4 px stroke.
        float left = size / 6, right = size - size / 6, mid = size / 2, gap = size / 4;
        canvas.save();
        if (flip) {
            // Mirroring about the centre points the arrow the other way without changing the line
            // maths.
            canvas.scale(-1, 1, mid, mid);
        }
        // As parameter grows, the outer bars' right ends slide from right toward mid while their
        // left ends move to the middle bar's height. With size 24 and parameter 0.5, the right end
        // is at 20 - 8*0.5 = 16 and the top bar's left end sits 3 units above mid.
        float endX = right - (right - mid) * parameter;
        canvas.drawLine(left, mid - gap * (1 - parameter), endX, mid - gap, paint);
        canvas.drawLine(left, mid, right, mid, paint);
        canvas.drawLine(left, mid + gap * (1 - parameter), endX, mid + gap, paint);
        canvas.restore();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) size;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
