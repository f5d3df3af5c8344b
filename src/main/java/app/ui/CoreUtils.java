package app.ui;

/**
 * kotlinx.coroutines Job.invokeOnCompletion: registers handler on job, or returns
 * CoroutineState.NONE when the job is already complete.
 */
public final class CoreUtils {
    private CoreUtils() {
    }

    public static Object invokeOnCompletion(JobCore job, boolean onCancelling, CompletionCallback handler, int flags) {
        return job.addHandler(handler) ? handler : CoroutineState.NONE;
    }
}
