// Stand-in for com.google.android.material.datepicker.MonthsPagerAdapter; only the
// CalendarConstraints that MaterialCalendar's month arrows read from it.
package com.google.android.material.datepicker;

public class MonthsPagerAdapter {
    public app.ui.CalendarLimits calendarConstraints;
}
