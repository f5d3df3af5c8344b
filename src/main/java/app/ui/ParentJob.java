package app.ui;

/**
 * kotlinx.coroutines Job(parent): a completable job, the child of parent when one is given.
 */
public class ParentJob extends kotlinx.coroutines.JobImpl {
    public ParentJob(kotlinx.coroutines.Job parent) {
        super(parent);
    }
}
