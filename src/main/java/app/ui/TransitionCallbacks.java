/*
 * Marker interface that extends Callback and adds no members.
 */
package app.ui;

public interface TransitionCallbacks extends Callback {
}
