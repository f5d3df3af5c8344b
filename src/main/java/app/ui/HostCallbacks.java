package app.ui;

/** constraintlayout Helper. */
public interface HostCallbacks {
    void onUpdate();
}
