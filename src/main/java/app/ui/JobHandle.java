package app.ui;

/**
 * A handle on a job, as a child job keeps its parent.
 */
public interface JobHandle {
}
