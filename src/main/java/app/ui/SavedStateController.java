/*
 * Owns one SavedStateRegistry, created with the controller and never replaced.
 */
package app.ui;

/** savedstate SavedStateRegistryController. */
public final class SavedStateController {
    public final SavedStateRegistry registry = new SavedStateRegistry();
}
