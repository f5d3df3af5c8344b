package app.ui;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

/** core WindowInsetsAnimationCompat.Impl30's platform constructor call. */
public final class ApiHelper {
    private ApiHelper() {
    }

    public static WindowInsetsAnimation newAnimation(int typeMask, Interpolator interpolator, long duration) {
        return new WindowInsetsAnimation(typeMask, interpolator, duration);
    }
}
