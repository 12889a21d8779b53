package com.selvimex.androidutils.hotspot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

/**
 * One marked area of a drawing: its details (key "HOTSPOT_DETAILS") and the area it was last
 * drawn in, on the canvas of the drawing.
 */
public class HotSpot {
    private final Canvas canvas;
    private final Bundle hotSpotDetails;
    private final RectF area = new RectF();

    public HotSpot(Canvas canvas, Bundle hotSpotDetails) {
        this.canvas = canvas;
        this.hotSpotDetails = hotSpotDetails;
    }

    public Bundle getHotSpotDetails() {
        return hotSpotDetails;
    }

    boolean contains(float x, float y) {
        return area.contains(x, y);
    }

    /**
     * Outlines the area from (x1, y1) to (x2, y2) in the given colour ("#RRGGBB") as a circle or,
     * for any other shape name, a rectangle, and fills it with fillColor at fillAlpha (0 to 255;
     * 0 leaves it unfilled).
     */
    public void drawHotSpot(String shape, String color, int x1, int y1, int x2, int y2, int fillColor, int fillAlpha) {
        area.set(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(fillColor);
        fill.setAlpha(fillAlpha);
        Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(3f);
        outline.setColor(Color.parseColor(color));
        boolean circle = "circle".equalsIgnoreCase(shape);
        if (fillAlpha > 0) {
            if (circle) {
                canvas.drawOval(area, fill);
            } else {
                canvas.drawRect(area, fill);
            }
        }
        if (circle) {
            canvas.drawOval(area, outline);
        } else {
            canvas.drawRect(area, outline);
        }
    }
}
