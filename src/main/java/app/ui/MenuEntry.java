package app.ui;

/** appcompat MenuItemImpl as a hover target. */
public interface MenuEntry {
}
