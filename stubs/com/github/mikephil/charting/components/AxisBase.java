// Stand-in for MPAndroidChart (AxisBase): axis range, labels, grid lines and limit lines.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

/**
 * getAxisMinimum returns only what was set, else 0; MPAndroidChart otherwise derives it from the
 * data.
 */
public abstract class AxisBase extends ComponentBase {
    private final List<LimitLine> limitLines = new ArrayList<>();
    private float axisMinimum;
    private float axisMaximum;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private boolean limitLinesBehindData;

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public float getAxisMinimum() { return axisMinimum; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void addLimitLine(LimitLine line) { limitLines.add(line); }

    public void setDrawLimitLinesBehindData(boolean enabled) { limitLinesBehindData = enabled; }
}
