/*
 * Implemented by a component to hand over its state as a Bundle.
 */
package app.ui;

import android.os.Bundle;

/** savedstate SavedStateRegistry.SavedStateProvider. */
public interface SavedStateProvider {
    Bundle saveState();
}
