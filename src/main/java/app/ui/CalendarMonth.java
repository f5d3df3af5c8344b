package app.ui;

import java.util.Calendar;

/** Material datepicker Month. */
public final class CalendarMonth {
    public final Calendar firstOfMonth;
    public final int daysInWeek;
    public final int daysInMonth;

    public CalendarMonth(Calendar calendar) {
        Calendar first = CalendarUtils.copyCalendar(calendar);
        first.set(Calendar.DAY_OF_MONTH, 1);
        this.firstOfMonth = first;
        this.daysInWeek = first.getMaximum(Calendar.DAY_OF_WEEK);
        this.daysInMonth = first.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
