/*
 * getImageCanvas shows a drawable copy of the picture, createHotSpotsList wraps each description
 * string in a HotSpot on that canvas, and drawHotSpot must then give each one an area.
 * handleImageZoomAndClick installs a matrix for pinch-zoom and drag and maps each tap back through
 * it to find the hot spot. A hot spot not yet drawn has an empty area and never matches a tap.
 */
package com.selvimex.androidutils.hotspot;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot spots on a drawing: a drawable copy of the picture, one HotSpot per area description, and
 * pinch-zoom and tap handling that reports the tapped hot spot.
 */
public class ImageHotSpotManager {

    /**
     * Shows a drawable copy of the bitmap in the image view and returns the canvas to draw on it.
     */
    public Canvas getImageCanvas(ImageView imageView, Bitmap bitmap) {
        // Canvas needs a mutable bitmap, so a mutable copy is made and the original is left
        // untouched.
        Bitmap drawable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        imageView.setImageBitmap(drawable);
        return new Canvas(drawable);
    }

    public List<HotSpot> createHotSpotsList(AppCompatActivity activity, ImageView imageView, Canvas canvas, List<String> hotSpotDetails) {
        List<HotSpot> hotSpots = new ArrayList<>();
        for (String details : hotSpotDetails) {
            Bundle bundle = new Bundle();
            // One bundle per string, in list order.
            bundle.putString("HOTSPOT_DETAILS", details);
            hotSpots.add(new HotSpot(canvas, bundle));
        }
        return hotSpots;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void handleImageZoomAndClick(final ImageView imageView, final List<HotSpot> hotSpots, final HotSpotClickListener listener) {
        // Starts from the view's current matrix so switching to MATRIX scaling keeps the picture
        // where it was fitted.
        final Matrix matrix = new Matrix(imageView.getImageMatrix());
        if (!matrix.invert(new Matrix())) {
            matrix.reset(); // not laid out yet (no height): the drawing is shown at its own size
        }
        // MATRIX scaling is needed for setImageMatrix to take effect.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(matrix);
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scales compound around the pinch focus, e.g. pinches of 1.5 then 2 give 3 times
                // the size.
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
        final GestureDetector tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Matrix inverse = new Matrix();
                // The inverse undoes zoom and pan, e.g. at 2x with no pan a tap at (200, 100) maps
                // to (100, 50), the coordinates the areas were drawn in.
                matrix.invert(inverse);
                float[] point = {e.getX(), e.getY()};
                inverse.mapPoints(point);
                // The first match in list order wins where areas overlap.
                for (HotSpot hotSpot : hotSpots) {
                    if (hotSpot.contains(point[0], point[1])) {
                        listener.onHotSpotClicked(hotSpot);
                        break;
                    }
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Scroll deltas are old minus new position, so they are negated to follow the
                // finger.
                matrix.postTranslate(-dx, -dy);
                imageView.setImageMatrix(matrix);
                return true;
            }
        });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event; returning true consumes all touches, so the
                // view's own click handling never runs.
                scaleDetector.onTouchEvent(event);
                tapDetector.onTouchEvent(event);
                return true;
            }
        });
    }
}
