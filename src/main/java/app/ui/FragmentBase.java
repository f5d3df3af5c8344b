package app.ui;

/** constraintlayout ConstraintWidget as a helper's member. */
public class FragmentBase {
}
