// Stand-in for MPAndroidChart (YAxis): a y axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
