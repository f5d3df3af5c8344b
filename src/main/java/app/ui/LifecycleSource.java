/*
 * Anything that can hand out its lifecycle registry.
 */
package app.ui;

/** lifecycle LifecycleOwner. */
public interface LifecycleSource {
    androidx.lifecycle.LifecycleRegistry getLifecycleRegistry();
}
