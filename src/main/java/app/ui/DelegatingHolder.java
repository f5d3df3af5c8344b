/*
 * HolderBase subclass that only stores a HolderDelegate in a field.
 */
package app.ui;

public final class DelegatingHolder extends HolderBase {
    public final HolderDelegate delegate;

    public DelegatingHolder(HolderDelegate delegate) {
        super();
        this.delegate = delegate;
    }
}
