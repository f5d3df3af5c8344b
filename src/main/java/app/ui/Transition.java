/*
 * Keeps a mutable list of transition listeners, and removeListener drops the first equal entry if
 * there is one.
 */
package app.ui;

import java.util.ArrayList;

/** transition Transition (its listeners). */
public class Transition {
    public final ArrayList<TransitionListener> listeners = new ArrayList<>();

    public void removeListener(TransitionListener listener) {
        listeners.remove(listener);
    }
}
