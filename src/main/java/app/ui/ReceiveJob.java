package app.ui;

import java.util.concurrent.CancellationException;

/** A USRP client coroutine (kotlinx Job) the client cancels on disconnect. */
public final class ReceiveJob implements CancelableJob {
    public final kotlinx.coroutines.Job job;

    public ReceiveJob(kotlinx.coroutines.Job job) {
        this.job = job;
    }

    @Override
    public void cancel(CancellationException cause) {
        job.cancel(cause);
    }
}
