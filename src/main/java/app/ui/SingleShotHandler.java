/*
 * Forwards the first Throwable it receives to the wrapped EventSink and ignores later ones, using
 * an atomic flag so two concurrent calls cannot both get through.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.Unit;

public final class SingleShotHandler extends JobCancellingNode {
    public static final AtomicIntegerFieldUpdater invokedUpdater;
    public final EventSink handler;
    private volatile int _invoked;

    static {
        // The updater finds _invoked by name, so the field must stay a volatile int called
        // _invoked.
        invokedUpdater = AtomicIntegerFieldUpdater.newUpdater(SingleShotHandler.class, "_invoked");
    }

    public SingleShotHandler(EventSink handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object obj) {
        handleError((Throwable) obj);
        return Unit.INSTANCE;
    }

    @Override
    public final void handleError(Throwable th) {
        // the handler is called at most once
        if (invokedUpdater.compareAndSet(this, 0, 1)) {
            this.handler.invoke(th);
        }
    }
}
