/*
 * Static helpers: compare a LocaleList with any object through LocaleList.equals, and return ICU's
 * UTC time zone.
 */
package app.ui;

import android.icu.util.TimeZone;
import android.os.LocaleList;

public abstract class LocaleUtils {
    public static boolean isSameLocaleList(Object obj, LocaleList l) {
        return l.equals(obj);
    }

    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }
}
