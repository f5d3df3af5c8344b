package app.ui;

/** fragment FragmentManager held by the host callbacks. */
public final class ComponentManager {
    public ComponentManager() {
    }
}
