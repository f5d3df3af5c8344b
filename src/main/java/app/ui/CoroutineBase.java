/*
 * Base for a coroutine that is also its own job. It joins the parent job found in the given
 * context, and its own context is the parent context plus itself. Results passed to resumeWith are
 * wrapped as FailedResult when they hold an exception and handed to job completion. onResult then
 * routes them to onFailure or onValue for subclasses. startCoroutine picks how the body starts
 * from a 1-based mode.
 */
package app.ui;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public abstract class CoroutineBase extends Job implements Continuation, Event {
    public final CoroutineContext context;

    public CoroutineBase(CoroutineContext parentContext, boolean active) {
        super(active);
        // The parent job is looked up under ToastHelper.jobKey before this coroutine adds itself
        // to the context.
        initParentJob((JobHandle) parentContext.get(ToastHelper.jobKey));
        this.context = parentContext.plus(this);
    }

    @Override
    public final void dispatchResult(UnexpectedStateException result) {
        CoroutineIntrinsics.handleCoroutineException(this.context, result);
    }

    @Override
    public final String describe() {
        return super.describe();
    }

    @Override
    public final void onResult(Object result) {
        if (result instanceof FailedResult) {
            FailedResult abandoned = (FailedResult) result;
            Throwable cause = abandoned.cause;
            abandoned.getClass();
            // The handled flag is read through the atomic field updater; any nonzero value counts
            // as handled.
            onFailure(cause, FailedResult.handledUpdater.get(abandoned) != 0);
            return;
        }
        onValue(result);
    }

    public void onFailure(Throwable cause, boolean handled) {
    }

    public void onValue(Object obj) {
    }

    public final void startCoroutine(int i, CoroutineBase coroutineBase, BinaryOp binaryOp) {
        Object outcome;
        // start modes are numbered from 1; 0 is not a valid mode
        if (i == 0) {
            throw null;
        }
        // Example: i = 1 gives mode 0, a start through the interceptor; i = 4 gives mode 3, which
        // runs the body on the calling thread.
        int mode = i - 1;
        if (mode == 0) {
            try {
                FrameListUtils.resumeCancellableWith(CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(coroutineBase, this, binaryOp)), Unit.INSTANCE, null);
                return;
            } catch (Throwable error) {
                resumeWith(CoroutineIntrinsics.createFailure(error));
                throw error;
            }
        }
        // Mode 1 starts nothing here.
        if (mode == 1) {
            return;
        }
        if (mode == 2) {
            CoroutineIntrinsics.intercepted(CoroutineIntrinsics.createCoroutineUnintercepted(coroutineBase, this, binaryOp)).resumeWith(Unit.INSTANCE);
            return;
        }
        if (mode != 3) {
            throw new UnexpectedStateException();
        }
        try {
            CoroutineContext coroutineContext = this.context;
            // The context's thread state is installed for the body and restored in the finally
            // block, even when the body throws.
            Object previousState = FrameListUtils.updateThreadContext(coroutineContext, null);
            try {
                CoroutineIntrinsics.beforeCheckcastToFunctionOfArity(2, binaryOp);
                outcome = binaryOp.apply(coroutineBase, this);
            } finally {
                FrameListUtils.restoreThreadContext(coroutineContext, previousState);
            }
        } catch (Throwable failure) {
            outcome = CoroutineIntrinsics.createFailure(failure);
        }
        // Only an immediate value or a captured failure completes the coroutine here; a suspended
        // body completes later.
        if (outcome != CoroutineSingletons.COROUTINE_SUSPENDED) {
            resumeWith(outcome);
        }
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final CoroutineContext getParentContext() {
        return this.context;
    }

    @Override
    public final void resumeWith(Object result) {
        Throwable exception = ResultSupport.exceptionOrNull(result);
        if (exception != null) {
            result = new FailedResult(exception, false);
        }
        Object state = makeCompletingOnce(result);
        // While children are still running, completion stays pending and afterResume is skipped.
        if (state == CoroutineIntrinsics.COMPLETING_WAITING_CHILDREN) {
            return;
        }
        afterResume(state);
    }

    @Override
    public final String cancellationMessage() {
        return getClass().getSimpleName().concat(" was cancelled");
    }
}
