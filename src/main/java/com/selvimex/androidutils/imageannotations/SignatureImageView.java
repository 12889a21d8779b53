/*
 * Records touch input as one growing Path, draws it with a black, anti-aliased, 5-pixel
 * round-joined stroke, and exports a snapshot as compressed bytes. Touch events extend the path
 * and set the signed flag; clear() empties both. getSignatureBytes renders either the container or
 * this view onto a white bitmap.
 */
package com.selvimex.androidutils.imageannotations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;

/**
 * A pad that records finger strokes as a signature and renders them to image bytes.
 */
public class SignatureImageView extends View {
    private final Paint paint = new Paint();
    /**
     * Holds every stroke; each ACTION_DOWN starts a new subpath with moveTo, so separate strokes
     * are not joined.
     */
    private final Path path = new Path();
    private final LinearLayout container;
    private final String format;
    /**
     * Set by the first MOVE or UP event, so a plain tap (DOWN then UP) also counts as signed.
     */
    private boolean signed;

    public SignatureImageView(Context context, AttributeSet attrs, LinearLayout container, String format) {
        super(context, attrs);
        this.container = container;
        this.format = format;
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(5f);
    }

    public boolean isSigned() {
        return signed;
    }

    public void clear() {
        path.reset();
        signed = false;
        invalidate();
    }

    /**
     * The signature over a white background as JPEG or, for format "png", PNG bytes.
     */
    public byte[] getSignatureBytes() {
        // The container is used only once it has been laid out (width above 0), and drawing it
        // includes all of its children; otherwise only this view is captured.
        View source = container != null && container.getWidth() > 0 ? container : this;
        // Math.max(1, ...) avoids the exception createBitmap throws for a zero size, so a view
        // that has not been laid out yet gives a 1x1 white image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, source.getWidth()), Math.max(1, source.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first so that areas the view leaves transparent come out white.
        canvas.drawColor(Color.WHITE);
        source.draw(canvas);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Any format other than "png", including null, gives JPEG; the quality of 90 affects only
        // JPEG.
        bitmap.compress("png".equalsIgnoreCase(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // getAction() keeps the pointer-index bits, so secondary-finger actions fall to default
        // and are not consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                // Returning true on DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                signed = true;
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
