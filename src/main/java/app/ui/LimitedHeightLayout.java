/*
 * Caps the measured height of a scroll view at a fixed pixel limit.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that wraps its content up to a maximum height and scrolls beyond it.
 */
public final class LimitedHeightLayout extends ScrollView {
    public final int maxHeight;

    public LimitedHeightLayout(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A maxHeight of zero or less leaves measuring unchanged.
        if (maxHeight > 0) {
            int mode = View.MeasureSpec.getMode(heightMeasureSpec);
            int size = View.MeasureSpec.getSize(heightMeasureSpec);
            // With no parent limit the cap is maxHeight, otherwise the smaller of the two. E.g. an
            // EXACTLY 800 spec with max 500 becomes AT_MOST 500, and AT_MOST 300 stays AT_MOST
            // 300.
            int limit = mode == View.MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
