/*
 * Forwards expand and collapse events from a menu action view to a wrapped listener. Each MenuItem
 * first goes through the converter, so the listener receives the converted item. The listener's
 * boolean is returned unchanged and decides whether the expand or collapse goes ahead.
 */
package app.ui;

import android.view.MenuItem;

public final class MenuItemExpandDelegate implements MenuItem.OnActionExpandListener {
    public final MenuItemConverter converter;
    public final MenuItem.OnActionExpandListener listener;

    public MenuItemExpandDelegate(MenuItemConverter menuItemConverter, MenuItem.OnActionExpandListener onActionExpandListener) {
        this.converter = menuItemConverter;
        this.listener = onActionExpandListener;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem menuItem) {
        MenuItem converted = this.converter.convert(menuItem);
        return this.listener.onMenuItemActionCollapse(converted);
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem menuItem) {
        MenuItem converted = this.converter.convert(menuItem);
        return this.listener.onMenuItemActionExpand(converted);
    }
}
