/*
 * Drawable that paints one piece of text, centred on a point offset from the middle of its bounds,
 * in the colour and typeface chosen at construction. The size is fixed at 20 sp converted to
 * pixels, and the intrinsic width and height are measured once from that paint; the text and size
 * are set only in the constructor, so other text needs a new instance.
 */
package com.selvimex.common;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

    private static final int DEFAULT_TEXTSIZE = 20;
    private static final int DEFAULT_COLOR = Color.RED;
    private CharSequence mText;
    private Paint mPaint;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;

    public TextDrawable(Resources resources, CharSequence text, Typeface tf,
                        Integer color) {
        super();
        mText = text;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // A null colour falls back to red.
        if (color != null) {
            mPaint.setColor(color);
        } else {
            mPaint.setColor(DEFAULT_COLOR);
        }
        mPaint.setTypeface(tf);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Example: with a display scale of 2 and the default font scale, 20 sp becomes 40 px.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                DEFAULT_TEXTSIZE, resources.getDisplayMetrics()));
        // set height and width
        mIntrinsicWidth = (int) (mPaint.measureText(mText, 0, mText.length()) + 1);
        // The width above is the measured text width plus 1, to cover the fraction the int cast
        // drops; this height is the font's recommended line spacing from getFontMetricsInt.
        mIntrinsicHeight = mPaint.getFontMetricsInt(null);
    }

    @Override
    public void draw(Canvas canvas) {

        Rect bounds = getBounds();

        // Centre alignment makes x the middle of the text and y its baseline; for bounds
        // 0,0,100,50 the text is centred at x 55 with its baseline at y 40.
        canvas.drawText(mText, 0, mText.length(), bounds.exactCenterX() + 5,
                bounds.exactCenterY() + 15, mPaint);
    }

    @Override
    public int getOpacity() {
        // Text covers only part of its bounds, so the drawable is always translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter go straight to the shared paint, so they apply to every later
        // draw.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

}
