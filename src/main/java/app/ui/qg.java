package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Merged statics: A is DispatchedContinuation's REUSABLE_CLAIMED marker; m and o copy a
 * collection into a new ArrayList (toMutableList); N0 shuffles a list in place (shuffle).
 */
public final class qg {
    public static final Object A = new Object() {
        @Override
        public String toString() {
            return "REUSABLE_CLAIMED";
        }
    };

    private qg() {
    }

    public static ArrayList m(Collection elements) {
        return new ArrayList(elements);
    }

    public static ArrayList o(Collection elements) {
        return new ArrayList(elements);
    }

    public static void N0(List list) {
        Collections.shuffle(list);
    }
}
