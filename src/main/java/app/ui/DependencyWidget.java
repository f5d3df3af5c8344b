package app.ui;

/** constraintlayout analyzer WidgetRun (owner = its widget). */
public abstract class DependencyWidget implements DependencyListener {
    public WidgetRef owner;
}
