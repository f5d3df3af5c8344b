package app.ui;

/**
 * Base of SharedPoolHolder: keeps its configuration.
 */
public abstract class PoolHolderBase {
    public final PoolConfig config;

    public PoolHolderBase(PoolConfig config) {
        this.config = config;
    }
}
