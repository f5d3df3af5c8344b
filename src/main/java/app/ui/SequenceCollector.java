/*
 * Drains a MatchSequence into a new ArrayList in iteration order, returned as a raw List; an empty
 * sequence yields an empty list.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Sequence.toList.
 */
public final class SequenceCollector {
    private SequenceCollector() {
    }

    public static List collect(MatchSequence sequence) {
        List<Object> list = new ArrayList<>();
        for (Object element : sequence) {
            list.add(element);
        }
        return list;
    }
}
