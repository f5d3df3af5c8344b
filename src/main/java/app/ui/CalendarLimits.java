package app.ui;

/** Material CalendarConstraints (d = the start month). */
public final class CalendarLimits {
    public int firstDayOfWeek;
    public CalendarMonth d;
}
