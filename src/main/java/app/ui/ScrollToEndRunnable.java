package app.ui;

import android.view.View;

import id.dmr.pocbrandmeister.MainActivity;

/**
 * kind 0 scrolls the last-heard log to its end; kind 2 finishes the main screen after the exit
 * dialog stopped the service.
 */
public final class ScrollToEndRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public ScrollToEndRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            activity.binding.scrollLog.fullScroll(View.FOCUS_DOWN);
        } else {
            activity.finish();
        }
    }
}
