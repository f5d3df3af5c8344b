package app.ui;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

/**
 * kotlin.text.MatchResult of one find: groups() gives the group values.
 */
public final class PatternMatch {
    private final MatchResult result;

    public PatternMatch(Matcher matcher, CharSequence input) {
        this.result = matcher.toMatchResult();
    }

    /** Regex.find: the first match at or after from, or null. */
    public static PatternMatch find(Matcher matcher, int from, CharSequence input) {
        if (!matcher.find(from)) {
            return null;
        }
        return new PatternMatch(matcher, input);
    }

    /** MatchResult.groupValues. */
    public GroupList groups() {
        return new GroupList(result);
    }

    int end() {
        return result.end();
    }

    int start() {
        return result.start();
    }
}
