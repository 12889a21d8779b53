// Stand-in for MPAndroidChart (LimitLine): a labelled horizontal line at a value.
package com.github.mikephil.charting.components;

/**
 * setLineWidth stores any width, while MPAndroidChart clamps it to 0.2–12 dp.
 */
public class LimitLine extends ComponentBase {
    public enum LimitLabelPosition { LEFT_TOP, LEFT_BOTTOM, RIGHT_TOP, RIGHT_BOTTOM }

    private final float limit;
    private final String label;
    private float lineWidth = 2f;
    private int lineColor = 0xFFED5B5B;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) { this.limit = limit; this.label = label; }

    public void setLineWidth(float width) { lineWidth = width; }

    public void setLineColor(int color) { lineColor = color; }

    public void setLabelPosition(LimitLabelPosition position) { labelPosition = position; }
}
