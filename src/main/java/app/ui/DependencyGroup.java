/*
 * Adds nothing to DependencyNode; it only passes the widget run to the superclass.
 */
package app.ui;

/** constraintlayout analyzer DimensionDependency. */
public final class DependencyGroup extends DependencyNode {
    public DependencyGroup(DependencyWidget widget) {
        super(widget);
    }
}
