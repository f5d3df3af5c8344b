/*
 * Lets callers check, close and reach the list of a popup menu.
 */
package app.ui;

/** appcompat ShowableListMenu. */
public interface PopupHost {
    boolean isShowing();

    void dismiss();

    PopupView getListView();
}
