package app.ui;

/**
 * A type held by one of the unidentified one-line library classes; it declares nothing.
 */
public interface HolderDelegate {
}
