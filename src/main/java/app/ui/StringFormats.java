package app.ui;

/**
 * String template concatenation: text followed by a number.
 */
public final class StringFormats {
    private StringFormats() {
    }

    public static String concat(String text, int value) {
        return text + value;
    }
}
