// Stand-in for MPAndroidChart (ILineDataSet).
package com.github.mikephil.charting.interfaces.datasets;

public interface ILineDataSet {
}
