/*
 * Turns touches on the on-screen PTT view into press and release calls on the main screen's
 * PttCallback.
 */
package common;

import android.view.MotionEvent;
import android.view.View;

import id.dmr.pocbrandmeister.MainActivity;

/** The on-screen PTT button: down presses, up / cancel releases. */
public final class PttTouchListener implements View.OnTouchListener {
    public final int kind;
    public final MainActivity activity;

    public PttTouchListener(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for ACTION_DOWN makes the view receive the rest of the gesture.
        // ACTION_CANCEL counts as a release, so a taken-over gesture does not leave PTT on. Every
        // other event returns false.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activity.pttHelper.pttState.update(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activity.pttHelper.pttState.update(false);
                return true;
            default:
                return false;
        }
    }
}
