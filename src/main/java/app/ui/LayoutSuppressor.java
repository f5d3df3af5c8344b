package app.ui;

import android.os.Build;
import android.view.ViewGroup;

/**
 * Passes false to suppressLayout from cancel, end and pause, and true only from resume.
 */
public final class LayoutSuppressor extends TransitionListenerAdapter {
    public final ViewGroup container;
    public boolean canceled;

    public LayoutSuppressor(ViewGroup viewGroup) {
        this.container = viewGroup;
        this.canceled = false;
    }

    /**
     * Once onTransitionCancel() has set canceled, the false call is skipped, but this is
     * still passed to transition.removeListener.
     */
    @Override
    public final void onTransitionEnd(Transition transition) {
        if (!this.canceled) {
            suppressLayout(this.container, false);
        }
        transition.removeListener(this);
    }

    /**
     * Sets the flag so later onTransitionEnd calls skip suppressLayout.
     */
    @Override
    public final void onTransitionCancel() {
        suppressLayout(this.container, false);
        this.canceled = true;
    }

    @Override
    public final void onTransitionPause() {
        suppressLayout(this.container, false);
    }

    @Override
    public final void onTransitionResume() {
        suppressLayout(this.container, true);
    }

    /** ViewGroup.suppressLayout, which the platform has from API 29. */
    private static void suppressLayout(ViewGroup group, boolean suppress) {
        if (Build.VERSION.SDK_INT >= 29) {
            group.suppressLayout(suppress);
        }
    }
}
