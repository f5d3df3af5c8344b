package app.ui;

/** Material EndCompoundLayout (b = the current end icon delegate). */
public final class EndLayoutRef {
    public EndIconRef endIcon;

    public EndIconRef b() {
        return endIcon;
    }
}
