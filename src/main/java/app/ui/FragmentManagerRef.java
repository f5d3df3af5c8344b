package app.ui;

/** fragment Fragment's manager side, read for its state. */
public interface FragmentManagerRef {
    Object getState();
}
