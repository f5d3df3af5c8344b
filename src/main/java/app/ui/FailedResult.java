package app.ui;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

/**
 * kotlinx.coroutines CompletedExceptionally: the final state of a failed job; handled is 1 once
 * the failure was handled.
 */
public class FailedResult {
    public static final AtomicIntegerFieldUpdater<FailedResult> handledUpdater =
            AtomicIntegerFieldUpdater.newUpdater(FailedResult.class, "handled");

    public final Throwable cause;
    private volatile int handled;

    public FailedResult(Throwable cause, boolean handled) {
        this.cause = cause;
        this.handled = handled ? 1 : 0;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + cause + "]";
    }
}
