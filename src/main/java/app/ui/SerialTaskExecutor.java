/*
 * Runs submitted tasks through a pool executor one after another, keeping a queue and the active
 * task under one lock. execute queues each task wrapped in a DelayedAction and starts the queue
 * only when nothing is active. scheduleNext hands the next wrapper to the pool, or leaves active
 * null when the queue is empty.
 */
package app.ui;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialTaskExecutor implements Executor {
    /**
     * Null when the last poll found the queue empty; execute checks this to decide whether to
     * start the queue.
     */
    public Runnable active;
    public final Executor executor;
    public final Object lock = new Object();
    public final ArrayDeque tasks = new ArrayDeque();

    public SerialTaskExecutor(PoolExecutor poolExecutor) {
        this.executor = poolExecutor;
    }

    public final void scheduleNext() {
        synchronized (this.lock) {
            Runnable runnable = (Runnable) this.tasks.poll();
            this.active = runnable;
            if (runnable != null) {
                this.executor.execute(runnable);
            }
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        synchronized (this.lock) {
            // The DelayedAction wrapper, not the bare runnable, is queued and passed to the pool;
            // the next task starts only when scheduleNext is called again.
            this.tasks.add(new DelayedAction(this, 0, runnable));
            if (this.active == null) {
                scheduleNext();
            }
        }
    }
}
