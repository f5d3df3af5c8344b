/*
 * Shared constant state holding a base state, a tint list and a tint mode. Each new drawable is a
 * TintedDrawableWrapper built from this state and the given Resources, after which the static
 * onNewDrawable hook runs. The no-argument form passes null Resources.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public final class TintedDrawableState extends Drawable.ConstantState {
    public Drawable.ConstantState baseState;
    public ColorStateList tint;
    public PorterDuff.Mode tintMode;
    public int changingConfigs;

    @Override
    public final int getChangingConfigurations() {
        // Its own flags are ORed with the base state's, with 0 used when there is no base.
        return this.changingConfigs | (this.baseState != null ? this.baseState.getChangingConfigurations() : 0);
    }

    @Override
    public final Drawable newDrawable() {
        return newDrawable(null);
    }

    @Override
    public final Drawable newDrawable(Resources res) {
        TintedDrawableWrapper drawable = new TintedDrawableWrapper(this, res);
        TintedDrawableWrapper.onNewDrawable();
        return drawable;
    }
}
