package app.ui;

/** constraintlayout ConstraintWidget (its debug name). */
public final class WidgetRef {
    public String debugName;
}
