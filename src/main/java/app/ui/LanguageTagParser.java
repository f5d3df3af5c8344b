/*
 * Turns a language tag such as "en-US" into a Locale.
 */
package app.ui;

import java.util.Locale;

/** core LocaleListCompat.forLanguageTag. */
public final class LanguageTagParser {
    private LanguageTagParser() {
    }

    public static Locale parse(String tag) {
        return Locale.forLanguageTag(tag);
    }
}
