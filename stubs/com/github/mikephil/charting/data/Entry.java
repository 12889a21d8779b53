// Stand-in for MPAndroidChart (Entry): one x/y point.
package com.github.mikephil.charting.data;

public class Entry {
    private float x;
    private float y;

    public Entry(float x, float y) { this.x = x; this.y = y; }

    public float getY() { return y; }
}
