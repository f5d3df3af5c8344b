/*
 * Holds one mutable reference, currentItem, which is null until set.
 */
package app.ui;

/** appcompat Toolbar.ExpandedActionViewMenuPresenter. */
public final class ExpandedMenuPresenter {
    public ExpandableMenuItem currentItem;
}
