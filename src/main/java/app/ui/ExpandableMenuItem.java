package app.ui;

/** appcompat MenuItemImpl (collapsing its action view). */
public interface ExpandableMenuItem {
    boolean collapseActionView();
}
