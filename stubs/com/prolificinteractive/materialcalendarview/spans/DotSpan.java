// Stand-in for material-calendarview (DotSpan): a dot of a radius and colour under a day.
package com.prolificinteractive.materialcalendarview.spans;

public class DotSpan {
    private final float radius;
    private final int color;

    public DotSpan(float radius, int color) { this.radius = radius; this.color = color; }
}
