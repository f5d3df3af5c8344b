/*
 * Callback with a single hook, runStartup, which takes no arguments and returns nothing.
 */
package app.ui;

/** activity OnContextAvailableListener. */
public interface ContextAvailableListener {
    void runStartup();
}
