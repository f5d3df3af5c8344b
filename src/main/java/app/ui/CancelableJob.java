package app.ui;

import java.util.concurrent.CancellationException;

/**
 * A running job that can be cancelled, as Job.cancel(cause); a null cause means plain cancel.
 */
public interface CancelableJob {
    void cancel(CancellationException cause);
}
