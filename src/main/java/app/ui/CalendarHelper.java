package app.ui;

/** Material datepicker UtcDates under the name the month adapter uses; the helpers are CalendarUtils'. */
public final class CalendarHelper extends CalendarUtils {
    private CalendarHelper() {
    }
}
