package app.ui;

import android.view.MenuItem;

/** appcompat BaseMenuWrapper: wraps a platform menu item. */
public interface MenuItemConverter {
    MenuItem convert(MenuItem item);
}
