package app.ui;

import kotlin.Unit;

/**
 * kotlinx.coroutines JobCancellingNode: a handler run with the cancellation cause of its job.
 */
public abstract class JobCancellingNode {
    public JobCore job;

    public Object invoke(Object cause) {
        handleError((Throwable) cause);
        return Unit.INSTANCE;
    }

    public abstract void handleError(Throwable cause);
}
