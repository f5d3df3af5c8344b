/*
 * Casts the untyped builder to WindowInsets.Builder and sets the insets for the given type mask;
 * any other object throws ClassCastException.
 */
package app.ui;

import android.graphics.Insets;
import android.view.WindowInsets;

/** core WindowInsetsCompat.BuilderImpl30's platform call. */
public final class WindowInsetsSupport {
    private WindowInsetsSupport() {
    }

    public static void setInsets(Object builder, int typeMask, Insets insets) {
        ((WindowInsets.Builder) builder).setInsets(typeMask, insets);
    }
}
