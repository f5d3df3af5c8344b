package app.ui;

/** The source a fragment host hands out through getInsets. */
public interface InsetsSource {
}
