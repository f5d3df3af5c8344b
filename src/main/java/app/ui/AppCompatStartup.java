/*
 * Runs the owner activity's compat startup: installs the delegate's view factory, consumes the
 * restored saved state kept under "androidx:appcompat", then calls the delegate's onCreate, in
 * that order.
 */
package app.ui;

public final class AppCompatStartup implements ContextAvailableListener {
    public final CompatActivity owner;

    public AppCompatStartup(CompatActivity activity) {
        owner = activity;
    }

    @Override
    public final void runStartup() {
        CompatActivity activity = owner;
        CompatDelegate delegate = activity.getDelegate();
        delegate.installViewFactory();
        activity.savedStateController.registry.consumeRestoredState("androidx:appcompat");
        delegate.onCreate();
    }
}
