/*
 * A ViewPager whose swiping can be switched off, and which lets zoomed images pan before it pages.
 * While the flag is false the pager neither intercepts nor handles touches, so children still get
 * them but swipes never change the page. canScroll passes ZoomImageView children to
 * imageViewTouchCanScroll, which compares the bitmap's edges with the pager's visible rect.
 */
package com.selvimex.androidutils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

public class MZViewPager extends ViewPager {

    private boolean enabled = true;

    public MZViewPager(Context context) {
        super(context);
    }

    public MZViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (this.enabled) {

            return super.onInterceptTouchEvent(event);

        }

        return false;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (this.enabled) {

            return super.onTouchEvent(event);

        }

        return false;

    }
    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof ZoomImageView) {
            return imageViewTouchCanScroll((ZoomImageView) v, dx);
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    // A zoomed image keeps the swipe while it can still pan toward the swipe direction
    private boolean imageViewTouchCanScroll(ZoomImageView image, int dx) {
        int width = getWidthScreen();
        RectF bounds = image.getBitmapRect();
        Rect gvRect = new Rect();
        getGlobalVisibleRect(gvRect);
        // A null bitmap rect, or an image narrower than the screen, has nothing to pan, so the
        // pager takes the swipe.
        if (bounds == null)
            return false;
        int imageWidth = (int) bounds.width();
        if (imageWidth < width)
            return false;
        // Negative dx is a leftward finger move, which pans toward the image's right edge. With a
        // visible right of 1080 and bounds.right at 1400 the gap is 320, so the image keeps the
        // gesture; within 1 px, the pager pages.
        if (dx < 0)
            return Math.abs(bounds.right - gvRect.right) > 1;
        else
            return Math.abs(bounds.left - gvRect.left) > 1;
    }

    private int getWidthScreen() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public void setScrollingEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
