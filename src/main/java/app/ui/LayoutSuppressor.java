package app.ui;

import android.view.ViewGroup;

/**
 * Passes false to hw.f1 from cancel, end and pause, and true only from resume.
 */
public final class LayoutSuppressor extends TransitionListenerAdapter {
    public final ViewGroup container;
    public boolean transitionEnded;

    public LayoutSuppressor(ViewGroup viewGroup) {
        this.container = viewGroup;
        this.transitionEnded = false;
    }

    /**
     * Once onTransitionCancel() has set transitionEnded, the false call is skipped, but this is
     * still passed to transition.removeListener.
     */
    @Override
    public final void onTransitionEnd(Transition transition) {
        if (!this.transitionEnded) {
            hw.f1(this.container, false);
        }
        transition.removeListener(this);
    }

    /**
     * Sets the flag so later onTransitionEnd calls skip hw.f1.
     */
    @Override
    public final void onTransitionCancel() {
        hw.f1(this.container, false);
        this.transitionEnded = true;
    }

    @Override
    public final void onTransitionPause() {
        hw.f1(this.container, false);
    }

    @Override
    public final void onTransitionResume() {
        hw.f1(this.container, true);
    }
}
