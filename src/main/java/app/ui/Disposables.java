/*
 * Runs registered callbacks at close: under lock, close sets closed, calls provision on each
 * Factory in callbacks, then empties the list. The constructor ignores both of its arguments.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;

public final class Disposables {

    public final Object lock;
    public final ArrayList callbacks;
    public boolean closed;

    public Disposables(ReportExecutor executor, ReportFullyDrawnCallback reportFullyDrawnCallback) {
        this.lock = new Object();
        this.callbacks = new ArrayList();
    }

    public final void close() {
        synchronized (this.lock) {
            this.closed = true;
            Iterator<Factory> it = this.callbacks.iterator();
            while (it.hasNext()) {
                it.next().provision();
            }
            this.callbacks.clear();
        }
    }
}
