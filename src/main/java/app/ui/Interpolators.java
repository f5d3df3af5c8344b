/*
 * Shared time interpolators plus linear interpolation between two floats.
 */
package app.ui;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

/** Material AnimationUtils. */
public final class Interpolators {
    public static final TimeInterpolator ACCELERATE = new AccelerateInterpolator();
    public static final TimeInterpolator DECELERATE = new DecelerateInterpolator();
    public static final TimeInterpolator ACCELERATE_DECELERATE = new AccelerateDecelerateInterpolator();

    private Interpolators() {
    }

    /**
     * lerp(10, 20, 0.25) gives 12.5. Fractions outside 0 to 1 extrapolate past the ends.
     */
    public static float lerp(float start, float end, float fraction) {
        return start + fraction * (end - start);
    }
}
