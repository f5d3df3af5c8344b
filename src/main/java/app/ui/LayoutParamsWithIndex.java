/*
 * Margin layout parameters with an added int index, which a copy keeps only when the source is
 * another LayoutParamsWithIndex.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class LayoutParamsWithIndex extends ViewGroup.MarginLayoutParams {
    public int index;

    public LayoutParamsWithIndex(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LayoutParamsWithIndex(int i, int i2) {
        super(i, i2);
    }

    public LayoutParamsWithIndex(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        // Generic params carry no index, so it is reset to 0.
        this.index = 0;
    }

    public LayoutParamsWithIndex(LayoutParamsWithIndex layoutParamsWithIndex) {
        super((ViewGroup.MarginLayoutParams) layoutParamsWithIndex);
        this.index = 0;
        // Margins are copied through the MarginLayoutParams constructor, then the source index
        // replaces the 0 set just above.
        this.index = layoutParamsWithIndex.index;
    }
}
