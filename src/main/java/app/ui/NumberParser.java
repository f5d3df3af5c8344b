/*
 * Both helpers do the same thing: Kotlin's toIntOrNull, giving an Integer or null when the text is
 * not a valid int.
 */
package app.ui;

import kotlin.text.StringsKt;

/**
 * String.toIntOrNull.
 */
public final class NumberParser {
    private NumberParser() {
    }

    public static Integer parseIntOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Integer parseOrNull(String text) {
        return StringsKt.toIntOrNull(text);
    }
}
