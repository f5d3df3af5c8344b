// Stand-in for androidx.recyclerview.widget.LinearLayoutManager; the stand-in RecyclerView lays out
// no children.
package androidx.recyclerview.widget;

import android.view.View;

import app.ui.PositionedScroller;
import app.ui.RecyclerViewState;

/**
 * Lays out no children; startSmoothScroll only stores the scroller, which the library's manager
 * starts on its RecyclerView.
 */
public class LinearLayoutManager {
    public final int orientation;
    public PositionedScroller pendingScroller;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public int findLastVisibleItemPosition() {
        return getChildCount() - 1;
    }

    public View findOneVisibleChild(int fromIndex, int toIndex, boolean completelyVisible) {
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        PositionedScroller scroller = new PositionedScroller();
        scroller.targetPosition = position;
        startSmoothScroll(scroller);
    }

    public void startSmoothScroll(PositionedScroller scroller) {
        this.pendingScroller = scroller;
    }

    public void calculateExtraLayoutSpace(RecyclerViewState state, int[] extraSpace) {
        extraSpace[0] = 0;
        extraSpace[1] = 0;
    }
}
