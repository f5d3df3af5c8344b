package app.ui;

import kotlin.Unit;

/**
 * kotlinx.coroutines JobCancellingNode: a handler run with the cancellation cause of job n().
 * Subclasses override either invoke/handleError or i/o (the same pair under two names).
 */
public abstract class es {
    public JobCore job;

    public Object invoke(Object cause) {
        return i(cause);
    }

    public Object i(Object cause) {
        o((Throwable) cause);
        return Unit.INSTANCE;
    }

    public void o(Throwable cause) {
        handleError(cause);
    }

    public void handleError(Throwable cause) {
        o(cause);
    }

    public JobCore n() {
        return job;
    }
}
