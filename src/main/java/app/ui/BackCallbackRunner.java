/*
 * Dispatches a back callback to one of three target kinds, chosen by an int fixed at construction:
 * kind 0 calls Factory.invoke, kind 1 calls BackHandlingDelegate.onBackPressed, and any other kind
 * runs the target as a Runnable.
 */
package app.ui;

import android.window.OnBackInvokedCallback;

public final class BackCallbackRunner implements OnBackInvokedCallback {
    /**
     * Selects the cast used in onBackInvoked, so target must have the matching type or a
     * ClassCastException is thrown when back is invoked.
     */
    public final int kind;
    public final Object target;

    public BackCallbackRunner(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.window.OnBackInvokedCallback
    public final void onBackInvoked() {
        switch (this.kind) {
            case 0:
                Factory factory = (Factory) this.target;
                factory.invoke();
                return;
            case 1:
                ((BackHandlingDelegate) this.target).onBackPressed();
                return;
            default:
                ((Runnable) this.target).run();
                return;
        }
    }
}
