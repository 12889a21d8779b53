// Stand-in for MPAndroidChart (Highlight): a selected value.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
