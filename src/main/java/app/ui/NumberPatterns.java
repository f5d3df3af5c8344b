package app.ui;

import java.util.regex.Pattern;

/**
 * The check behind kotlin's String.toDoubleOrNull(): decimal matches exactly the strings
 * Double.parseDouble accepts in decimal form (e.g. "3.7", "-2", "1e3", "NaN").
 */
public final class NumberPatterns {
    public static final NumberPatterns DEFAULT = new NumberPatterns();

    public final Pattern decimal = Pattern.compile("[\\x00-\\x20]*[+-]?(NaN|Infinity|((\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?)[fFdD]?)[\\x00-\\x20]*");
}
