/*
 * A list popup whose list view reports hovered menu items and entries back to this popup. The
 * popup relays each report to an optional callback. A static block looks up PopupWindow's hidden
 * setTouchModal method by reflection.
 */
package app.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

public final class MenuPopupWindow extends ListPopup implements MenuHoverListener {
    public static final Method setTouchModalMethod;
    public MenuHoverListener callback;

    static {
        Method method = null;
        try {
            // The lookup runs only on SDK 28 and below. On newer versions, and when the method is
            // missing, the field stays null, so users must check for null.
            if (Build.VERSION.SDK_INT <= 28) {
                method = PopupWindow.class.getDeclaredMethod("setTouchModal", new Class[]{Boolean.TYPE});
            }
        } catch (NoSuchMethodException unused) {
            Log.i("MenuPopupWindow", "Could not find method setTouchModal() on PopupWindow. Oh well.");
        }
        setTouchModalMethod = method;
    }

    public MenuPopupWindow(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    @Override
    public final PopupView createPopup(Context context, boolean flag) {
        // Registering this popup as hover listener is what routes hovers through onMenuItemHover
        // and onMenuEntryHover.
        HoverListView listView = new HoverListView(context, flag);
        listView.setHoverListener(this);
        return listView;
    }

    @Override
    public final void onMenuItemHover(MenuModel menu, MenuItem menuItem) {
        MenuHoverListener listener = this.callback;
        // With no callback set, hover events are dropped.
        if (listener != null) listener.onMenuItemHover(menu, menuItem);
    }

    @Override
    public final void onMenuEntryHover(MenuModel menu, MenuEntry entry) {
        MenuHoverListener listener = this.callback;
        if (listener != null) listener.onMenuEntryHover(menu, entry);
    }
}
