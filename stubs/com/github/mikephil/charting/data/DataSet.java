// Stand-in for MPAndroidChart (DataSet): the entries of one series with its label and colours.
package com.github.mikephil.charting.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private boolean drawIcons = true;
    private boolean drawValues = true;

    /**
     * Unlike MPAndroidChart, this stub does not work out the entries' minimum and maximum here.
     */
    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        colors.add(0xFF8CEAFF);
    }

    public void setColor(int color) { colors.clear(); colors.add(color); }

    public void setColors(int... colors) {
        this.colors.clear();
        for (int c : colors) this.colors.add(c);
    }

    /** Colours given as colour resource ids. */
    public void setColors(int[] colorIds, Context c) {
        colors.clear();
        for (int id : colorIds) colors.add(c.getResources().getColor(id));
    }

    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }
}
