package app.ui;

import java.util.concurrent.Executor;

/**
 * The executor SerialTaskExecutor hands its tasks to (a thread pool).
 */
public interface PoolExecutor extends Executor {
}
