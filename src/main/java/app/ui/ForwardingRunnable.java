/*
 * One runnable with two jobs, chosen by kind. Kind 0 asks the view's parent to stop intercepting
 * touches. Any other kind cancels the listener's pending runnables and records whether forwarding
 * started.
 */
package app.ui;

import android.view.ViewParent;

/** appcompat ForwardingListener's DisallowIntercept (kind 0) and TriggerLongPress (kind 1). */
public final class ForwardingRunnable implements Runnable {
    public final ForwardingTouchListener listener;
    public final int kind;

    public ForwardingRunnable(ForwardingTouchListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            // A detached view has no parent, so the request is skipped.
            ViewParent parent = listener.view.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        } else {
            listener.cancelPendingRunnables();
            listener.forwarding = listener.onForwardingStarted();
        }
    }
}
