/*
 * Wraps an array of locales into a platform LocaleList, keeping the given order.
 */
package app.ui;

import android.os.LocaleList;

import java.util.Locale;

/** core LocaleListCompat.Api24Impl. */
public final class LocaleListHelper {
    private LocaleListHelper() {
    }

    public static LocaleList createLocaleList(Locale[] locales) {
        return new LocaleList(locales);
    }
}
