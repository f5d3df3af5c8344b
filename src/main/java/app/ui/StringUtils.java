/*
 * Static wrappers that forward straight to kotlin.text StringsKt for blank tests, trimming,
 * containment, case-insensitive equality, prefix tests and substring-before. The pairs
 * isBlank/isBlankText and trim/trimText call the same function, so each pair gives identical
 * results.
 */
package app.ui;

import kotlin.text.StringsKt;

/**
 * kotlin.text string functions (isBlank, trim, contains, equals/startsWith with ignoreCase,
 * substringBefore).
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isBlank(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static boolean isBlankText(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    public static CharSequence trim(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static CharSequence trimText(CharSequence text) {
        return StringsKt.trim(text);
    }

    public static boolean containsText(CharSequence text, CharSequence other) {
        // The false flag makes the match case-sensitive, while containsIgnoreCase passes true.
        return StringsKt.contains(text, other, false);
    }

    public static boolean containsIgnoreCase(CharSequence text, CharSequence other) {
        return StringsKt.contains(text, other, true);
    }

    /**
     * Passing true makes "Abc" and "aBC" compare equal.
     */
    public static boolean equalsIgnoreCase(String text, String other) {
        return StringsKt.equals(text, other, true);
    }

    public static boolean startsWith(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    /** substringBefore(delimiter): the whole text when the delimiter is absent. */
    public static String beforeFirst(String text, String delimiter) {
        // For example, ("a:b:c", ":") gives "a", and ("abc", ":") gives "abc" because the third
        // argument is the fallback.
        return StringsKt.substringBefore(text, delimiter, text);
    }
}
