package app.ui;

import android.view.animation.Interpolator;

/** core WindowInsetsAnimationCompat.Impl21. */
public final class AnimationApi21 extends AnimationImpl {
    public final int typeMask;
    public final Interpolator interpolator;
    public final long duration;
    public float fraction;

    public AnimationApi21(int typeMask, Interpolator interpolator, long duration) {
        this.typeMask = typeMask;
        this.interpolator = interpolator;
        this.duration = duration;
    }

    @Override
    public int getTypeMask() {
        return typeMask;
    }

    @Override
    public float getInterpolatedFraction() {
        return interpolator == null ? fraction : interpolator.getInterpolation(fraction);
    }
}
