package app.ui;

import android.view.View;
import android.view.WindowInsets;

/** core ViewCompat: keeps the last insets a view was given. */
public final class InsetsUtils {
    private InsetsUtils() {
    }

    public static void store(WindowInsets insets, View view) {
        ViewCompatState.tags.put(view, insets);
    }
}
