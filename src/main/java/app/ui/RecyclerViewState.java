package app.ui;

/** recyclerview RecyclerView.State. */
public final class RecyclerViewState {
}
