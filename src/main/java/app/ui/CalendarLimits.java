package app.ui;

/** Material CalendarConstraints. */
public final class CalendarLimits {
    public int firstDayOfWeek;
    public CalendarMonth start;
}
