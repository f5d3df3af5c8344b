/*
 * Static wrappers over kotlin.text StringsKt: trim strips surrounding whitespace, and startsWith
 * tests a prefix, ignoring case when the flag is true.
 */
package app.ui;

import kotlin.text.StringsKt;

/**
 * kotlin.text trim and startsWith(prefix, ignoreCase).
 */
public final class TextHelpers {
    private TextHelpers() {
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
