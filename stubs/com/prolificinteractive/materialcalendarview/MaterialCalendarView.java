// Stand-in for material-calendarview (MaterialCalendarView): holds the selected and shown day, mode, range, tile size,
// decorators and listeners; draws nothing.
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MaterialCalendarView extends View {
    private CalendarDay selectedDate;
    private CalendarDay currentDate = CalendarDay.today();
    private State state = new State(CalendarMode.MONTHS, null, null);
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private OnDateSelectedListener dateListener;
    private OnMonthChangedListener monthListener;
    private int tileWidth;
    private int tileHeight;

    public MaterialCalendarView(Context context) { super(context); }

    public MaterialCalendarView(Context context, AttributeSet attrs) { super(context, attrs); }

    public CalendarDay getSelectedDate() { return selectedDate; }

    public CalendarDay getCurrentDate() { return currentDate; }

    /** Selects the day and shows its page, as the library does. */
    public void setSelectedDate(Date date) {
        selectedDate = CalendarDay.from(date);
        if (selectedDate != null) setCurrentDate(selectedDate);
    }

    private void setCurrentDate(CalendarDay day) {
        boolean pageChanged = day.getYear() != currentDate.getYear() || day.getMonth() != currentDate.getMonth();
        currentDate = day;
        if (pageChanged && monthListener != null) monthListener.onMonthChanged(this, day);
    }

    public void setTileWidth(int width) { tileWidth = width; }

    public void setTileHeight(int height) { tileHeight = height; }

    public void setTileHeightDp(int dp) { tileHeight = Math.round(dp * getResources().getDisplayMetrics().density); }

    public void addDecorator(DayViewDecorator decorator) { decorators.add(decorator); }

    public void setOnDateChangedListener(OnDateSelectedListener listener) { dateListener = listener; }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) { monthListener = listener; }

    public State state() { return state; }

    public class State {
        private final CalendarMode mode;
        private final Date minimumDate;
        private final Date maximumDate;

        State(CalendarMode mode, Date min, Date max) { this.mode = mode; minimumDate = min; maximumDate = max; }

        public StateBuilder edit() { return new StateBuilder(this); }
    }

    public class StateBuilder {
        private CalendarMode mode;
        private Date minimumDate;
        private Date maximumDate;

        StateBuilder(State s) { mode = s.mode; minimumDate = s.minimumDate; maximumDate = s.maximumDate; }

        public StateBuilder setCalendarDisplayMode(CalendarMode mode) { this.mode = mode; return this; }

        public StateBuilder setMinimumDate(Date date) { minimumDate = date; return this; }

        public StateBuilder setMaximumDate(Date date) { maximumDate = date; return this; }

        public void commit() { state = new State(mode, minimumDate, maximumDate); }
    }
}
