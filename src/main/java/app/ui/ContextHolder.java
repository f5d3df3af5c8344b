package app.ui;

import android.app.Activity;
import android.content.Context;

/**
 * The activity base of the app's screens (what AppCompatActivity gave them), on the platform
 * Activity. Back presses go through getBackPressDispatcher(): its enabled callbacks run first,
 * and the platform's default back handling runs only when none is enabled.
 */
public class ContextHolder extends Activity {
    private final BackPressDispatcher backPressDispatcher = new BackPressDispatcher(new DefaultBack());

    public BackPressDispatcher getBackPressDispatcher() {
        return backPressDispatcher;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public void onBackPressed() {
        backPressDispatcher.onBackPressed();
    }

    private final class DefaultBack implements Runnable {
        @Override
        public void run() {
            ContextHolder.super.onBackPressed();
        }
    }
}
