package app.ui;

import java.util.regex.Pattern;

/**
 * kotlin.text.RegexOption: each option carries its java.util.regex flag.
 */
public enum PatternFlag {
    IGNORE_CASE(Pattern.CASE_INSENSITIVE),
    DOT_MATCHES_ALL(Pattern.DOTALL);

    public final int value;

    PatternFlag(int value) {
        this.value = value;
    }
}
