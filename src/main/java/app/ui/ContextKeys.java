package app.ui;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.Job;

/**
 * Context keys: JOB is Job.Key.
 */
public final class ContextKeys {
    public static final CoroutineContext.Key<Job> JOB = Job.Key;

    private ContextKeys() {
    }
}
