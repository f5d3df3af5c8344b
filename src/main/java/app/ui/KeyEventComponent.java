/*
 * Contract for passing a key event on, with a boolean outcome.
 */
package app.ui;

import android.view.KeyEvent;

/** core KeyEventDispatcher.Component. */
public interface KeyEventComponent {
    boolean superDispatchKeyEvent(KeyEvent event);
}
