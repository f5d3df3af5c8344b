/*
 * PoolHolderBase that passes its config to the superclass; every instance shares one static
 * ObjectPool built with 12.
 */
package app.ui;

public final class SharedPoolHolder extends PoolHolderBase {
    public static final ObjectPool sharedPool = new ObjectPool(12);

    public SharedPoolHolder(PoolConfig config) {
        super(config);
    }
}
