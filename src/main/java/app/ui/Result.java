package app.ui;

/**
 * kotlinx.coroutines Incomplete: a job state that is not final yet.
 */
public interface Result {
    boolean isActive();

    Failure getFailure();
}
