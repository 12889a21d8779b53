// Stand-in for material-calendarview (DayViewFacade): collects what decorators set on a day.
package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class DayViewFacade {
    private Drawable background;
    private final List<Object> spans = new ArrayList<>();

    public void setBackgroundDrawable(Drawable drawable) { background = drawable; }

    public void addSpan(Object span) { spans.add(span); }
}
