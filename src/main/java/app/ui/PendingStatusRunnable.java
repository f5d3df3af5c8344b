package app.ui;

import id.dmr.pocbrandmeister.ActivationActivity;

// Shows the dashboard's pending message; a check from the button also toasts it.
public final class PendingStatusRunnable implements Runnable {
    public final ActivationActivity activity;
    public final boolean silent;
    public final String message;

    public PendingStatusRunnable(ActivationActivity activity, boolean silent, String message) {
        this.activity = activity;
        this.silent = silent;
        this.message = message;
    }

    @Override
    public final void run() {
        if (activity.closed) return;
        activity.tvStatus.setText(message);
        if (!silent) ToastHelper.show(activity, message);
    }
}
