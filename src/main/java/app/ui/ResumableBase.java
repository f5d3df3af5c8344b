/*
 * Abstract subclass of FrameListUtils that adds no members of its own.
 */
package app.ui;

public abstract class ResumableBase extends FrameListUtils {
}
