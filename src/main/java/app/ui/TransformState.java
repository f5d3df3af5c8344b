/*
 * Plain holder of motion settings: the relative-animation target, path arc mode, stagger and path
 * rotation.
 */
package app.ui;

/** constraintlayout ConstraintSet.Motion. */
public final class TransformState {
    public int animateRelativeTo;
    public int pathMotionArc;
    public float motionStagger;
    public float pathRotate;
}
