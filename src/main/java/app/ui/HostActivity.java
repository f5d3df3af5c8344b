package app.ui;

import android.app.Activity;

/** fragment FragmentActivity (its host side). */
public abstract class HostActivity extends Activity {
    public final androidx.lifecycle.a lifecycleRegistry = new androidx.lifecycle.a();

    public abstract InsetsSource getInsets();
}
