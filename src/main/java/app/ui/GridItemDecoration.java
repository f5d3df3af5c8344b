/*
 * Item decoration tied to a CalendarFragment. It acts in onAttached only when the RecyclerView
 * uses both a CalendarAdapter and a GridLayoutManager, reading the column count from
 * CalendarFragment.spanCount.
 */
package app.ui;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridItemDecoration extends RecyclerItemDecoration {

    public final CalendarFragment host;

    public GridItemDecoration(CalendarFragment host) {
        this.host = host;
        CalendarUtils.validate(null);
        CalendarUtils.validate(null);
    }

    @Override
    public final void onAttached(RecyclerView recyclerView) {
        // Any other adapter or layout manager combination leaves the RecyclerView untouched.
        if (recyclerView.getAdapter() instanceof CalendarAdapter && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            CalendarAdapter adapter = (CalendarAdapter) recyclerView.getAdapter();
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int columnCount = CalendarFragment.spanCount;
            this.host.getClass();
            throw null;
        }
    }
}
