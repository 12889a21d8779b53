/*
 * A Drawable that morphs a three-bar menu icon into an arrow. setParameter, setFlip and
 * setStrokeColor store state and invalidate, and draw rebuilds a single stroked path from that
 * state each time. The intrinsic size is 24dp, with a stroke one twelfth of it.
 */
package com.selvimex.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * The menu icon of the action bar: three bars that turn into a back arrow as the parameter goes
 * from 0 to 1, pointing the other way when flipped.
 */
public class MenuanimatonHelper extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float size;
    private float parameter;
    private boolean flip;

    public MenuanimatonHelper(Resources resources) {
        // 24dp converted to pixels: at density 3 this gives 72 px, so the stroke is 6 px.
        size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, resources.getDisplayMetrics());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(size / 12f);
        paint.setColor(0xFF000000);
    }

    public void setStrokeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
        invalidateSelf();
    }

    public void setParameter(float parameter) {
        // Clamped to the range 0 to 1, so an overshooting animator still draws shapes between the
        // two end states.
        this.parameter = Math.max(0f, Math.min(1f, parameter));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Falls back to the intrinsic size when the bounds are empty, so drawing before setBounds
        // still gives the icon.
        float w = getBounds().width() > 0 ? getBounds().width() : size;
        float h = getBounds().height() > 0 ? getBounds().height() : size;
        float left = w * 0.2f, right = w * 0.8f, mid = h / 2f, gap = h * 0.2f;
        // endX moves from right toward the middle of the bars. For w=100 (left=20, right=80), endX
        // is 80 at parameter 0 and 50 at parameter 1.
        float endX = right + (left + (right - left) * 0.5f - right) * parameter;
        path.rewind();
        // the middle bar stays as the shaft; the outer bars meet at its left end as the head
        path.moveTo(left, mid);
        path.lineTo(right, mid);
        // The left ends of the outer bars slide from one gap off the shaft onto the shaft itself,
        // which forms the arrow tip.
        path.moveTo(left, mid - gap * (1 - parameter));
        path.lineTo(endX, mid - gap);
        path.moveTo(left, mid + gap * (1 - parameter));
        path.lineTo(endX, mid + gap);
        canvas.save();
        // Path coordinates are relative to the bounds, so the canvas is moved to their origin;
        // restore undoes both this translate and the mirror.
        canvas.translate(getBounds().left, getBounds().top);
        if (flip) {
            canvas.scale(-1f, 1f, w / 2f, h / 2f);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) size;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) size;
    }
}
