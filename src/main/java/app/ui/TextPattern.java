package app.ui;

import java.util.Set;
import java.util.regex.Pattern;

/**
 * kotlin.text.Regex over a java.util.regex Pattern; matchAll is findAll from the start.
 */
public final class TextPattern {
    public final Pattern pattern;

    public TextPattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public TextPattern(String pattern, Set<PatternFlag> options) {
        int flags = 0;
        for (PatternFlag option : options) {
            flags |= option.value;
        }
        // As kotlin.text.Regex: ignoring case also ignores Unicode case.
        if ((flags & Pattern.CASE_INSENSITIVE) != 0) {
            flags |= Pattern.UNICODE_CASE;
        }
        this.pattern = Pattern.compile(pattern, flags);
    }

    /** Regex.findAll(input): the matches in order, as PatternMatch. */
    public static MatchSequence matchAll(TextPattern regex, CharSequence input) {
        return new MatchSequence(regex.pattern, input);
    }
}
