package app.ui;

/** The library controller whose runnable ActionRunnable is. */
public interface ActionController {
    void update(boolean flag);

    void execute();
}
