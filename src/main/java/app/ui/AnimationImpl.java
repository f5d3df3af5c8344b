package app.ui;

/** core WindowInsetsAnimationCompat.Impl. */
public abstract class AnimationImpl {
    public abstract int getTypeMask();

    public abstract float getInterpolatedFraction();
}
