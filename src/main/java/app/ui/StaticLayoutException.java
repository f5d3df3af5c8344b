/*
 * Checked wrapper that prefixes the cause's message and keeps the cause.
 */
package app.ui;

public final class StaticLayoutException extends Exception {
    public StaticLayoutException(Exception exc) {
        super("Error thrown initializing StaticLayout " + exc.getMessage(), exc);
    }
}
