package app.ui;

/** appcompat MenuBuilder. */
public interface MenuModel {
}
