/*
 * View attach listener with two behaviours, chosen by the constructor used. Mode 0 brings the
 * fragment's state manager to its expected state and then runs a transition. Mode 1 requests
 * insets once for the given view and then unregisters itself. Detach does nothing in either mode.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;


public final class AttachStateListener implements View.OnAttachStateChangeListener {

    public final int mode;
    public final Object target;
    public final androidx.fragment.app.FragmentStateManager stateManager;

    public AttachStateListener(FragmentEntry entry, androidx.fragment.app.FragmentStateManager stateManager) {
        this.mode = 0;
        this.target = entry;
        this.stateManager = stateManager;
    }

    public AttachStateListener(androidx.fragment.app.FragmentStateManager stateManager, View view) {
        this.mode = 1;
        this.stateManager = stateManager;
        this.target = view;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        switch (mode) {
            case 0:
            // Only the constructors set mode, to 0 or 1, so default is reached only through the
            // mode 0 path.
            default:
                // The record is read before moveToExpectedState() runs, and the transition starts in
                // its view's parent.
                FragmentRecord record = this.stateManager.fragment;
                this.stateManager.moveToExpectedState();
                FragmentTransitions.start((ViewGroup) record.view.getParent(), ((FragmentEntry) target).fragment.getState()).run();
                break;
            case 1:
                View view = (View) target;
                // Unregistering before requesting insets limits this to the first attach.
                view.removeOnAttachStateChangeListener(this);
                ViewCompatHelper.requestApplyInsets(view);
                break;
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
    }
}
