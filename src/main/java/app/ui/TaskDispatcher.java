/*
 * A CoroutineDispatcher that forwards isDispatchNeeded, dispatch and toString to the wrapped
 * dispatcher, so coroutines run on whatever threads that target uses.
 */
package app.ui;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

/**
 * A kotlinx CoroutineDispatcher that hands the work to the dispatcher it wraps.
 */
public final class TaskDispatcher extends CoroutineDispatcher {
    private final CoroutineDispatcher target;

    public TaskDispatcher(CoroutineDispatcher target) {
        this.target = target;
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext context) {
        // The target's answer decides whether kotlinx runs the block inline or dispatches it.
        return target.isDispatchNeeded(context);
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        target.dispatch(context, block);
    }

    @Override
    public String toString() {
        return target.toString();
    }
}
