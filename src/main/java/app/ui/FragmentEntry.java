package app.ui;

/** fragment FragmentStateManager as the inflater's attach listener reads it. */
public final class FragmentEntry {
    public FragmentManagerRef fragment;
}
