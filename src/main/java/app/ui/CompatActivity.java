package app.ui;

import android.app.Activity;

/** appcompat AppCompatActivity as its startup hook sees it (the app's screens use ContextHolder). */
public abstract class CompatActivity extends Activity {
    public final SavedStateController savedStateController = new SavedStateController();

    public abstract CompatDelegate getDelegate();
}
