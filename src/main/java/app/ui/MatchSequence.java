/*
 * Lazily iterates regex matches over an input, or maps another match sequence to each match's
 * group 1. The constructor used picks the mode: a pattern and input for matching, or a source
 * sequence for mapping. In matching mode the next match is found ahead of time, so hasNext only
 * checks whether one is pending.
 */
package app.ui;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * kotlin Sequence of regex matches (Regex.findAll), or, built from such a sequence, the sequence of
 * group 1 of each match (map { it.groupValues[1] }).
 */
public final class MatchSequence implements Iterable<Object> {
    private final Pattern pattern;
    private final CharSequence input;
    private final MatchSequence source;

    MatchSequence(Pattern pattern, CharSequence input) {
        this.pattern = pattern;
        this.input = input;
        this.source = null;
    }

    public MatchSequence(MatchSequence matches) {
        this.pattern = null;
        this.input = null;
        this.source = matches;
    }

    @Override
    public Iterator<Object> iterator() {
        // Mapping mode expects the source to yield PatternMatch objects that have a group 1.
        if (source != null) {
            final Iterator<Object> matches = source.iterator();
            return new Iterator<Object>() {
                @Override
                public boolean hasNext() {
                    return matches.hasNext();
                }

                @Override
                public Object next() {
                    return ((PatternMatch) matches.next()).groups().get(1);
                }
            };
        }
        final Matcher matcher = pattern.matcher(input);
        return new Iterator<Object>() {
            // The first match is searched for as soon as the iterator is made.
            private PatternMatch next = find(0);

            private PatternMatch find(int from) {
                // A start past the input's end ends the sequence. A start equal to the length can
                // still find an empty match at the end.
                return from <= input.length() ? PatternMatch.find(matcher, from, input) : null;
            }

            @Override
            public boolean hasNext() {
                return next != null;
            }

            @Override
            public Object next() {
                if (next == null) {
                    throw new NoSuchElementException();
                }
                PatternMatch current = next;
                // An empty match moves on by one character, as Regex.findAll does.
                int from = current.end() == current.start() ? current.end() + 1 : current.end();
                // For pattern x* on "ab", starts 0, 1 and 2 each yield an empty match, and start 3
                // ends the sequence.
                next = find(from);
                return current;
            }
        };
    }
}
