// Stand-in for MPAndroidChart (LineDataProvider).
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.data.LineData;

/**
 * Declares only getLineData, unlike MPAndroidChart, whose interface also extends
 * BarLineScatterCandleBubbleDataProvider and declares getAxis.
 */
public interface LineDataProvider {
    LineData getLineData();
}
