package app.ui;

import kotlin.text.StringsKt;

/**
 * String.take(n): the first n characters.
 */
public final class TextClipper {
    private TextClipper() {
    }

    public static String clip(int count, String text) {
        return StringsKt.take(text, count);
    }
}
