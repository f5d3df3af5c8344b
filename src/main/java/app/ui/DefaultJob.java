package app.ui;

/**
 * kotlinx.coroutines Job(parent), the job a scope adds when its context has none: the same as
 * ParentJob.
 */
public class DefaultJob extends ParentJob {
    public DefaultJob(kotlinx.coroutines.Job parent) {
        super(parent);
    }
}
