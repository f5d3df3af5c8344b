/*
 * Holds one static raw WeakHashMap, whose entries drop once their keys are no longer strongly
 * reachable.
 */
package app.ui;

import java.util.WeakHashMap;

/** core ViewCompat's static maps. */
public final class ViewCompatState {
    public static final WeakHashMap tags = new WeakHashMap();

    private ViewCompatState() {
    }
}
