/*
 * Receives an int value together with a ViewGroupState.
 */
package app.ui;

public interface IntCallback {
	public void onUpdate(ViewGroupState state, int value);
}
