/*
 * Shifts a view vertically while an insets animation runs. applyInsets looks for the first running
 * animation whose type mask has bit 8 set. It sets the view's Y translation to a lerp between
 * insetsOffset and 0 by that animation's interpolated fraction. When no animation matches, the
 * view is left as it is.
 */
package app.ui;

import android.view.View;
import android.view.WindowInsets;

import java.util.List;

public final class ViewInsetsTranslator {
    public final View view;
    public final int[] location = new int[2];
    public int translationOffset;
    public int insetsOffset;
    public WindowInsets lastInsets;

    public ViewInsetsTranslator(View view) {
        this.view = view;
    }

    public final void applyInsets(WindowInsetsCompat insets, List runningAnimations) {
        for (AnimationCompatHolder animationController : (List<AnimationCompatHolder>) runningAnimations) {
            if ((animationController.impl.getTypeMask() & 8) != 0) {
                float interpolatedFraction = animationController.impl.getInterpolatedFraction();
                float interpolatedOffset = Interpolators.lerp(insetsOffset, 0, interpolatedFraction);
                view.setTranslationY(interpolatedOffset);
                // Only the first matching animation is applied, even if more are running.
                return;
            }
        }
    }
}
