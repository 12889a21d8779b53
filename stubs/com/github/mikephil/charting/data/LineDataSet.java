// Stand-in for MPAndroidChart (LineDataSet): a line series and its styling.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * setLineWidth keeps the width as given; MPAndroidChart bounds it and converts dp to pixels.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    private float lineWidth = 1f;
    private float formLineWidth = 1f;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private IFillFormatter fillFormatter;

    public LineDataSet(List<Entry> entries, String label) { super(entries, label); }

    public void setLineWidth(float width) { lineWidth = width; }

    public void setFormLineWidth(float width) { formLineWidth = width; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }

    public void setFillFormatter(IFillFormatter formatter) { fillFormatter = formatter; }
}
