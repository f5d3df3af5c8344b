/*
 * Empty interface that adds no members to Android's Menu and only gives it a separate type.
 */
package app.ui;

import android.view.Menu;

public interface AppMenu extends Menu {
}
