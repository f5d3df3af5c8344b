/*
 * Popup list view that records once whether it takes focus and holds a hover listener that can be
 * swapped.
 */
package app.ui;

import android.content.Context;

/** appcompat MenuPopupWindow.MenuDropDownListView. */
public final class HoverListView extends PopupView {
    public final boolean hijackFocus;
    /**
     * Not final, so setHoverListener can replace it after construction.
     */
    public MenuHoverListener hoverListener;

    public HoverListView(Context context, boolean hijackFocus) {
        super(context);
        this.hijackFocus = hijackFocus;
    }

    public void setHoverListener(MenuHoverListener listener) {
        this.hoverListener = listener;
    }
}
