/*
 * Passes drawing, alpha, colour filter and opacity straight to the drawable held in delegate. The
 * field is read on every call, so assigning a new delegate redirects later calls; nothing is
 * cached here.
 */
package app.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

/** appcompat DrawableWrapperCompat: forwards to the wrapped drawable. */
public class DelegatingDrawable extends Drawable {
    /**
     * Must be non-null before any forwarded call, because each call dereferences it directly.
     */
    public Drawable delegate;

    public DelegatingDrawable(Drawable drawable) {
        this.delegate = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        delegate.draw(canvas);
    }

    @Override
    public void setAlpha(int alpha) {
        delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        delegate.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return delegate.getOpacity();
    }
}
