package app.ui;

/** An entry sorted by its order. */
public final class SortEntry {
    public int order;
}
