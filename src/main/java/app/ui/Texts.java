/*
 * Static wrappers over kotlin.text StringsKt that test a CharSequence for blankness and trim its
 * surrounding whitespace.
 */
package app.ui;

import kotlin.text.StringsKt;

/**
 * kotlin.text isBlank and trim.
 */
public final class Texts {
    private Texts() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }
}
