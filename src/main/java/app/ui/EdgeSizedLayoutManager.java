package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class EdgeSizedLayoutManager extends LinearLayoutManager {
    public final PickerHost host;
    public final int axis;

    /**
     * axis is stored apart from orientation: 0 sizes the extra space by the host view's width, any
     * other value by its height.
     */
    public EdgeSizedLayoutManager(PickerHost pickerHost, int orientation, int axis) {
        super(orientation);
        this.host = pickerHost;
        this.axis = axis;
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, int position) {
        // The scroller is aimed at the requested position and then handed to startSmoothScroll.
        PositionedScroller scroller = new Delegate(this, recyclerView.getContext(), 2);
        scroller.targetPosition = position;
        startSmoothScroll(scroller);
    }

    @Override
    public final void calculateExtraLayoutSpace(RecyclerViewState state, int[] extraSpace) {
        // extra layout space is one full width or height of the host's view
        if (this.axis == 0) {
            // Both ends get the same amount; a host view 1080 px wide gives 1080 before and 1080
            // after.
            extraSpace[0] = this.host.contentView.getWidth();
            extraSpace[1] = this.host.contentView.getWidth();
            return;
        }
        extraSpace[0] = this.host.contentView.getHeight();
        extraSpace[1] = this.host.contentView.getHeight();
    }
}
