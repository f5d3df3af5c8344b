package app.ui;

import java.util.Calendar;
import java.util.TimeZone;

/** Material datepicker UtcDates (CalendarHelper is the same helper). */
public class CalendarUtils {
    protected CalendarUtils() {
    }

    public static Calendar createCalendar(Calendar source) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (source == null) {
            calendar.clear();
        } else {
            calendar.setTimeInMillis(source.getTimeInMillis());
        }
        return calendar;
    }

    public static Calendar copyCalendar(Calendar source) {
        return createCalendar(source);
    }

    public static Calendar validate(Calendar source) {
        Calendar calendar = createCalendar(source);
        Calendar day = createCalendar(null);
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    public static Calendar today() {
        return validate(Calendar.getInstance());
    }
}
