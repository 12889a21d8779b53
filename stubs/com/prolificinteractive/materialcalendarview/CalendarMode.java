// Stand-in for material-calendarview (CalendarMode).
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode { MONTHS, WEEKS }
