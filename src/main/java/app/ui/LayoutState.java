/*
 * Plain mutable holder for visibility, its mode, alpha and progress.
 */
package app.ui;

/** constraintlayout ConstraintSet.PropertySet. */
public final class LayoutState {
    public int visibility;
    public int visibilityMode;
    public float alpha;
    public float progress;
}
