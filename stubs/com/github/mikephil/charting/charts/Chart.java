// Stand-in for MPAndroidChart (Chart): a view that holds its data, description, legend and selection listener; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * This stub keeps its data and settings but draws nothing, while MPAndroidChart renders them on
 * the view.
 */
public abstract class Chart<T> extends View {
    private T data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private Highlight[] highlighted;
    private OnChartValueSelectedListener selectionListener;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) { this.data = data; highlighted = null; }

    public T getData() { return data; }

    public void setDescription(Description description) { this.description = description; }

    public Legend getLegend() { return legend; }

    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        if (selectionListener != null && (highs == null || highs.length == 0)) selectionListener.onNothingSelected();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { selectionListener = l; }
}
