/*
 * getEndIconDelegate returns endIcon, which stays null until it is assigned.
 */
package app.ui;

/** Material EndCompoundLayout. */
public final class EndLayoutRef {
    public EndIconRef endIcon;

    public EndIconRef getEndIconDelegate() {
        return endIcon;
    }
}
