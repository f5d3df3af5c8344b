package app.ui;

import android.view.WindowInsetsAnimation;

/** core WindowInsetsAnimationCompat.Impl30. */
public final class AnimationApi30 extends AnimationImpl {
    public final WindowInsetsAnimation animation;

    public AnimationApi30(WindowInsetsAnimation animation) {
        this.animation = animation;
    }

    @Override
    public int getTypeMask() {
        return animation.getTypeMask();
    }

    @Override
    public float getInterpolatedFraction() {
        return animation.getInterpolatedFraction();
    }
}
