package app.ui;

/**
 * String template concatenation, and the names of DependencyNode's Type, held as an int.
 */
public final class Formatter {
    private static final String[] TYPE_NAMES = {"UNKNOWN", "HORIZONTAL_DIMENSION", "VERTICAL_DIMENSION", "LEFT", "RIGHT", "TOP", "BOTTOM", "BASELINE"};

    private Formatter() {
    }

    public static String concat(String prefix, String text, String suffix) {
        return prefix + text + suffix;
    }

    public static String join(String text, int value) {
        return text + value;
    }

    /** Name of type value n (1-based). */
    public static String typeName(int type) {
        if (type < 1 || type > TYPE_NAMES.length) {
            return "null";
        }
        return TYPE_NAMES[type - 1];
    }
}
