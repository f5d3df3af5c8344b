/*
 * Both methods call View.requestApplyInsets, so they behave identically and ask for the view's
 * insets to be dispatched again.
 */
package app.ui;

import android.view.View;

/** core ViewCompat insets calls. */
public final class ViewCompatHelper {
    private ViewCompatHelper() {
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }

    public static void refreshInsets(View view) {
        view.requestApplyInsets();
    }
}
