package app.ui;

/** constraintlayout analyzer Dependency. */
public interface DependencyListener {
    void update(DependencyListener dependency);
}
