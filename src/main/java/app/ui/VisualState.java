/*
 * Plain holder of view transform values (rotation, scale, pivot, translation, elevation) plus an
 * applyElevation flag. Every field starts at zero or false.
 */
package app.ui;

/** constraintlayout ConstraintSet.Transform. */
public final class VisualState {
    public float rotation;
    public float rotationX;
    public float rotationY;
    public float scaleX;
    public float scaleY;
    public float pivotX;
    public float pivotY;
    public float translationX;
    public float translationY;
    public float translationZ;
    public boolean applyElevation;
    public float elevation;
}
