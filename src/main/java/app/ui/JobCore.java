package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

/**
 * kotlinx.coroutines JobSupport as the child-completion code sees it: the child list, the
 * finishing state and the completion handlers.
 */
public abstract class JobCore extends Job {
    private final List<CompletionCallback> handlers = new ArrayList<>();

    public JobCore(boolean active) {
        super(active);
    }

    public static ContinuationNode nextChild(ContinuationNode node) {
        return node.next;
    }

    public Object finishState(CancelJob finishing, Object proposed) {
        return proposed;
    }

    /** Completes the job with state and runs its completion handlers. */
    public void onCompleted(Object state) {
        makeCompletingOnce(state);
        Throwable cause = state instanceof FailedResult ? ((FailedResult) state).cause : null;
        List<CompletionCallback> toRun;
        synchronized (handlers) {
            toRun = new ArrayList<>(handlers);
            handlers.clear();
        }
        for (CompletionCallback handler : toRun) {
            handler.invoke(cause);
        }
    }

    /** The cause a cancelled continuation of this job resumes with. */
    public Throwable x() {
        return new CancellationException(cancellationMessage());
    }

    boolean addHandler(CompletionCallback handler) {
        synchronized (handlers) {
            if (!isActive()) {
                return false;
            }
            handlers.add(handler);
            return true;
        }
    }
}
