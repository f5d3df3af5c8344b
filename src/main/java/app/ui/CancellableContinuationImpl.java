package app.ui;

/**
 * kotlinx.coroutines CancellableContinuationImpl: delegate is its delegate, isReusable() tells if
 * it is reusable, cancel cancels it, detachChild detaches it from its parent.
 */
public class CancellableContinuationImpl {
    public Object delegate;
    public volatile Throwable cancelCause;
    public volatile boolean detached;

    public boolean isReusable() {
        return delegate instanceof DispatchedContinuation;
    }

    public void cancel(Throwable cause) {
        if (cancelCause == null) {
            cancelCause = cause;
        }
    }

    public void detachChild() {
        detached = true;
    }
}
