/*
 * Declares a Callback subtype that adds no members of its own.
 */
package app.ui;

public interface CancelableCallback extends Callback {
}
