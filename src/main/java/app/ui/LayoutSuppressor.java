package app.ui;

import android.os.Build;
import android.view.ViewGroup;

/**
 * Passes false to suppressLayout from a, c and d, and true only from e.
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
            suppressLayout(this.container, false);
        }
        transition.removeListener(this);
    }

    /**
     * Sets the flag so later c calls skip suppressLayout.
     */
    @Override
    public final void a() {
        suppressLayout(this.container, false);
        this.transitionEnded = true;
    }

    @Override
    public final void d() {
        suppressLayout(this.container, false);
    }

    @Override
    public final void e() {
        suppressLayout(this.container, true);
    }

    /** ViewGroup.suppressLayout, which the platform has from API 29. */
    private static void suppressLayout(ViewGroup group, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress);
        }
    }
}
