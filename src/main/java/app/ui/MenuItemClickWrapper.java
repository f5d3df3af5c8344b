/*
 * Click listener that passes the clicked item through the owner's convert() before giving it to
 * the wrapped listener, and returns that listener's result.
 */
package app.ui;

import android.view.MenuItem;

public final class MenuItemClickWrapper implements MenuItem.OnMenuItemClickListener {
    public final MenuItemConverter owner;
    public final MenuItem.OnMenuItemClickListener delegate;

    public MenuItemClickWrapper(MenuItemConverter owner, MenuItem.OnMenuItemClickListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MenuItem converted = this.owner.convert(item);
        return this.delegate.onMenuItemClick(converted);
    }
}
