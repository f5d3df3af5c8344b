package app.ui;

/**
 * kotlinx.coroutines CancellableContinuationImpl: g is its delegate, u() tells if it is
 * reusable, n cancels it, o detaches it from its parent.
 */
public class v9 {
    public Object g;
    public volatile Throwable cancelCause;
    public volatile boolean detached;

    public boolean u() {
        return g instanceof DispatchedContinuation;
    }

    public void n(Throwable cause) {
        if (cancelCause == null) {
            cancelCause = cause;
        }
    }

    public void o() {
        detached = true;
    }
}
