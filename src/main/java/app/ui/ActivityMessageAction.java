package app.ui;

import android.app.Activity;

/**
 * Shows a message from a background task as a toast on the UI thread; kind 2 is a long toast.
 */
public final class ActivityMessageAction implements Runnable {
    public final Activity activity;
    public final String message;
    public final int kind;

    public ActivityMessageAction(Activity activity, String message, int kind) {
        this.activity = activity;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void run() {
        ToastHelper.show(activity, message, kind == 2, 8);
    }
}
