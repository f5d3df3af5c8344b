/*
 * Holds a job's state under a private lock, starting from an EmptyResult built with the active
 * flag. While the state is a Result the job counts as incomplete. makeCompletingOnce swaps in the
 * final state once, then calls onResult outside the lock. describe, and so toString, names the
 * status from the kind of state held.
 */
package app.ui;

/**
 * kotlinx.coroutines JobSupport: a job's state (an incomplete Result until it completes) and
 * the hooks a coroutine overrides.
 */
public abstract class Job implements JobHandle {
    private final Object lock = new Object();
    private Object state;
    public JobHandle parent;

    public Job(boolean active) {
        this.state = new EmptyResult(active);
    }

    public void initParentJob(JobHandle parent) {
        this.parent = parent;
    }

    public String describe() {
        Object s;
        // The state is read under the lock and formatted after it is released.
        synchronized (lock) {
            s = state;
        }
        // A Result reads Active or New by its flag, a FailedResult reads Cancelled, and any other
        // state reads Completed.
        String text = s instanceof Result ? (((Result) s).isActive() ? "Active" : "New")
                : s instanceof FailedResult ? "Cancelled" : "Completed";
        return getClass().getSimpleName() + "{" + text + "}@" + Integer.toHexString(System.identityHashCode(this));
    }

    public boolean isActive() {
        synchronized (lock) {
            return state instanceof Result && ((Result) state).isActive();
        }
    }

    /** Moves the job to its final state once; a second completion throws. */
    public Object makeCompletingOnce(Object proposed) {
        synchronized (lock) {
            if (!(state instanceof Result)) {
                throw new IllegalStateException("Job " + this + " is already complete or completing, but is being completed with " + proposed);
            }
            state = proposed;
        }
        // Runs after the lock is released, so an overriding hook never runs while holding it.
        onResult(proposed);
        return proposed;
    }

    public void afterResume(Object state) {
    }

    /**
     * Rethrows the given exception unchanged unless a subclass overrides this.
     */
    public void dispatchResult(UnexpectedStateException exception) {
        throw exception;
    }

    public void onResult(Object result) {
    }

    public String cancellationMessage() {
        return "Job was cancelled";
    }

    @Override
    public String toString() {
        return describe();
    }
}
