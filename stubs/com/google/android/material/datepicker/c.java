// Stand-in for com.google.android.material.datepicker.MaterialCalendar's constraints holder
// (R8-renamed datepicker.c); c = its CalendarConstraints.
package com.google.android.material.datepicker;

public class c {
    public app.ui.CalendarLimits c;
}
