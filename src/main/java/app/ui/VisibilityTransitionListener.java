/*
 * Works as a one-shot end handler: it unregisters from the finished transition before it touches
 * any view. It uses GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
 */
package app.ui;

import android.view.View;

import java.util.ArrayList;

/**
 * Hides one view and reveals a list of others in onTransitionEnd; the other callbacks are no-ops.
 */
public final class VisibilityTransitionListener implements TransitionListener {

    public final View view;
    public final ArrayList views;

    public VisibilityTransitionListener(View view, ArrayList views) {
        this.view = view;
        this.views = views;
    }

    @Override
    public final void onTransitionCancel() {
    }

    @Override
    public final void onTransitionStart() {
    }

    @Override
    public final void onTransitionEnd(Transition transition) {
        // Removing the listener first stops a reused or restarted transition from calling it
        // again.
        transition.removeListener(this);
        view.setVisibility(View.GONE);

        ArrayList views = this.views;
        int size = views.size();
        // The list items are cast to View in index order, so a non-View item throws
        // ClassCastException partway through.
        for (int i = 0; i < size; i++) {
            ((View) views.get(i)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onTransitionPause() {
    }

    @Override
    public final void onTransitionResume() {
    }
}
