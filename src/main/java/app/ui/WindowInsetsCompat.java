/*
 * Wraps a possibly null platform WindowInsets together with an InsetsImplRef built from the same
 * insets. Equality and hashing look only at the wrapped insets, so wrappers of equal insets are
 * equal, and the no-argument form equals any other wrapper of null.
 */
package app.ui;

import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/** core WindowInsetsCompat: wraps the platform insets (impl = mImpl). */
public final class WindowInsetsCompat {
    public final WindowInsets insets;
    public final InsetsImplRef impl;

    public WindowInsetsCompat() {
        this(null);
    }

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
        this.impl = new InsetsImplRef(insets);
    }

    public static WindowInsetsCompat toWindowInsetsCompat(View view, WindowInsets insets) {
        // The view argument is ignored; the result depends only on the insets.
        return new WindowInsetsCompat(insets);
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WindowInsetsCompat && Objects.equals(insets, ((WindowInsetsCompat) other).insets);
    }

    @Override
    public int hashCode() {
        return insets == null ? 0 : insets.hashCode();
    }
}
