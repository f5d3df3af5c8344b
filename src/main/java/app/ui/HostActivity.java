/*
 * Base activity that owns a lifecycle registry and leaves the insets source to each subclass.
 */
package app.ui;

import android.app.Activity;

/** fragment FragmentActivity (its host side). */
public abstract class HostActivity extends Activity {
    public final androidx.lifecycle.LifecycleRegistry lifecycleRegistry = new androidx.lifecycle.LifecycleRegistry();

    public abstract InsetsSource getInsets();
}
