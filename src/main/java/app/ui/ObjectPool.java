package app.ui;

/**
 * androidx.core Pools.SynchronizedPool: a pool of at most maxPoolSize objects.
 */
public class ObjectPool {
    public final Object[] pool;

    public ObjectPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        this.pool = new Object[maxPoolSize];
    }
}
