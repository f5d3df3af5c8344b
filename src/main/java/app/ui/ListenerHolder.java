/*
 * Holds an enabled flag, an optional Factory callback and a listener list for subclasses that
 * define back-press handling.
 */
package app.ui;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ListenerHolder {
    public Factory callback;
    public boolean enabled;
    /**
     * Copy-on-write, so the list can be iterated while listeners are added or removed.
     */
    public final CopyOnWriteArrayList listeners;

    public ListenerHolder(boolean enabled) {
        this.enabled = enabled;
        this.listeners = new CopyOnWriteArrayList();
    }

    public abstract void handleOnBackPressed();
}
