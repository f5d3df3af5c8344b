/*
 * Holds one BaseDelegate reference, set once at construction.
 */
package app.ui;

public final class DelegateHolder {
    public final BaseDelegate delegate;

    public DelegateHolder(BaseDelegate baseDelegate) {
        this.delegate = baseDelegate;
    }
}
