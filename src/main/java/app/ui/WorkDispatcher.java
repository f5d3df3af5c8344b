package app.ui;

/**
 * kotlinx.coroutines ExecutorCoroutineDispatcher; KEY is its context key.
 */
public abstract class WorkDispatcher {
    public static final Object KEY = kotlinx.coroutines.ExecutorCoroutineDispatcher.Key;
}
