package app.ui;

import android.view.View;
import android.view.WindowInsets;

/** core WindowInsetsCompat under its R8 name (a = mImpl, g = toWindowInsetsCompat). */
public final class dj0 extends WindowInsetsCompat {
    public final InsetsImplRef a;

    public dj0() {
        this(null);
    }

    public dj0(WindowInsets insets) {
        super(insets);
        this.a = new InsetsImplRef(insets);
    }

    public static dj0 g(View view, WindowInsets insets) {
        return new dj0(insets);
    }
}
