package app.ui;

/** The app-level FragmentActivity that ActivityDelegate hosts. */
public abstract class AppHostActivity extends HostActivity {
}
