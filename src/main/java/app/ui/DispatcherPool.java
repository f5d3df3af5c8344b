package app.ui;

import kotlinx.coroutines.Dispatchers;

/**
 * Dispatchers: background is Dispatchers.IO, for the blocking socket work.
 */
public final class DispatcherPool {
    public static final TaskDispatcher background = new TaskDispatcher(Dispatchers.getIO());

    private DispatcherPool() {
    }
}
