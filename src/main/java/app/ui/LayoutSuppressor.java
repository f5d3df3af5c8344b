package app.ui;

import android.view.ViewGroup;

/**
 * Passes false to hw.f1 from a, c and d, and true only from e.
 */
public final class LayoutSuppressor extends jd0 {
    public final ViewGroup container;
    public boolean transitionEnded;

    public LayoutSuppressor(ViewGroup viewGroup) {
        this.container = viewGroup;
        this.transitionEnded = false;
    }

    /**
     * Once a() has set transitionEnded, the false call is skipped, but this is still passed to
     * transition.v.
     */
    @Override
    public final void c(Transition transition) {
        if (!this.transitionEnded) {
            hw.f1(this.container, false);
        }
        transition.removeListener(this);
    }

    /**
     * Sets the flag so later c calls skip hw.f1.
     */
    @Override
    public final void a() {
        hw.f1(this.container, false);
        this.transitionEnded = true;
    }

    @Override
    public final void d() {
        hw.f1(this.container, false);
    }

    @Override
    public final void e() {
        hw.f1(this.container, true);
    }
}
