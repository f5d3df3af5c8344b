package app.ui;

import android.view.View;

/**
 * kind 0: a task of SerialTaskExecutor; runs it, then starts the next one. kind 3: after a dialog's
 * show(), focuses the view held by the ActiveKeyHolder, or the fallback view when it holds none.
 */
public final class DelayedAction implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object target;

    public DelayedAction(Object owner, int kind, Object target) {
        this.owner = owner;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        if (kind == 0) {
            try {
                ((Runnable) target).run();
            } finally {
                ((SerialTaskExecutor) owner).scheduleNext();
            }
        } else {
            Object held = ((ActiveKeyHolder) owner).key;
            View view = held instanceof View ? (View) held : (View) target;
            view.requestFocus();
        }
    }
}
