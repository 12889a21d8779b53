package com.selvimex.androidutils;

public class ZoomImageView extends androidx.appcompat.widget.AppCompatImageView {
    public ZoomImageView(android.content.Context c, android.util.AttributeSet a) { super(c, a); }
    public interface OnZoomImageViewSingleTapListener { void onSingleTapConfirmed(); }
}
