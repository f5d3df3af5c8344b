/*
 * Supplies an InsetsSource through a single getter.
 */
package app.ui;

public interface InsetsProvider {
	public abstract InsetsSource getInsets();
}
