/*
 * Receives hover events on a menu, given as a platform MenuItem or a MenuEntry.
 */
package app.ui;

import android.view.MenuItem;

/** appcompat MenuItemHoverListener. */
public interface MenuHoverListener {
    void onMenuItemHover(MenuModel menu, MenuItem item);

    void onMenuEntryHover(MenuModel menu, MenuEntry entry);
}
