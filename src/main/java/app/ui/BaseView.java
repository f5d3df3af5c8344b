package app.ui;

/**
 * Base class of one of the unidentified one-line library classes; it declares nothing.
 */
public abstract class BaseView {
}
