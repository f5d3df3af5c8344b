// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (R8 names: I0 findLastVisibleItemPosition,
// K0 findOneVisibleChild, v getChildCount, v0 smoothScrollToPosition, w0 startSmoothScroll,
// y0 calculateExtraLayoutSpace). The stand-in RecyclerView lays out no children.
package androidx.recyclerview.widget;

import android.view.View;

import app.ui.PositionedScroller;
import app.ui.RecyclerViewState;

public class LinearLayoutManager {
    public final int orientation;
    public PositionedScroller pendingScroller;

    public LinearLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public int I0() {
        return v() - 1;
    }

    public View K0(int fromIndex, int toIndex, boolean completelyVisible) {
        return null;
    }

    public int v() {
        return 0;
    }

    public void v0(RecyclerView recyclerView, int position) {
        PositionedScroller scroller = new PositionedScroller();
        scroller.targetPosition = position;
        w0(scroller);
    }

    public void w0(PositionedScroller scroller) {
        this.pendingScroller = scroller;
    }

    public void y0(RecyclerViewState state, int[] extraSpace) {
        extraSpace[0] = 0;
        extraSpace[1] = 0;
    }
}
