package app.ui;

/**
 * kotlinx.coroutines ChildHandleNode: one child of a job.
 */
public class ContinuationNode {
    public JobCore childJob;
    ContinuationNode next;
}
