/*
 * Base popup window that keeps its context. Subclasses build the popup view and choose whether it
 * takes focus.
 */
package app.ui;

import android.content.Context;
import android.util.AttributeSet;

/** appcompat ListPopupWindow. */
public abstract class ListPopup {
    public final Context context;

    /**
     * The attrs and style arguments are accepted but not stored.
     */
    public ListPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
    }

    public abstract PopupView createPopup(Context context, boolean hijackFocus);
}
