// Stand-in for MPAndroidChart (PieChart): holds pie data, centre text and hole/label flags.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

/**
 * Setters here only store values, and this stub never draws the chart.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private boolean drawHole = true;
    private boolean drawEntryLabels = true;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setDrawEntryLabels(boolean enabled) { drawEntryLabels = enabled; }
}
