package app.ui;

/**
 * kotlin.Unit.
 */
public final class fe0 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private fe0() {
    }
}
