/*
 * Adapts an ActivationDialog to KeyEventComponent by forwarding each key event to the dialog's
 * superDispatchKeyEvent and returning its result.
 */
package app.ui;

import android.view.KeyEvent;

public final class KeyEventHandler implements KeyEventComponent {
    public final CompatDialog delegate;

    public KeyEventHandler(ActivationDialog dialog) {
        delegate = dialog;
    }

    @Override
    public final boolean superDispatchKeyEvent(KeyEvent event) {
        return delegate.superDispatchKeyEvent(event);
    }
}
