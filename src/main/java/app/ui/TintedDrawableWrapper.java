/*
 * A Drawable that, when built, asks its state's base ConstantState for a new drawable and then
 * forwards draw, alpha and color filter to it. With no base state the inner drawable is null, so
 * drawing and the setters do nothing and opacity reports TRANSPARENT.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** core WrappedDrawableApi21: draws the drawable made from its state's base state. */
public final class TintedDrawableWrapper extends Drawable {
    public final TintedDrawableState state;
    public final Drawable drawable;

    public TintedDrawableWrapper(TintedDrawableState state, Resources res) {
        this.state = state;
        // The inner drawable is made once here, from the given Resources, so later changes to
        // state.baseState are not picked up.
        this.drawable = state.baseState == null ? null : state.baseState.newDrawable(res);
    }

    public static void onNewDrawable() {
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawable != null) {
            drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return drawable == null ? PixelFormat.TRANSPARENT : drawable.getOpacity();
    }
}
