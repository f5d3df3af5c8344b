/*
 * Applies one activation-state update to an ActivationActivity as a Runnable, so status text or
 * the switch to MainActivity happens on whichever thread executes it. The state is fixed at
 * construction.
 */
package app.ui;

import android.content.Intent;
import android.widget.TextView;

import id.dmr.pocbrandmeister.ActivationActivity;
import id.dmr.pocbrandmeister.MainActivity;

public final class ActivationStatusRunnable implements Runnable {
    public final int state;
    public final ActivationActivity activity;

    public ActivationStatusRunnable(ActivationActivity activity, int state) {
        this.state = state;
        this.activity = activity;
    }

    // 0: checking with the server, 1: activation succeeded, otherwise: waiting for internet
    @Override
    public final void run() {
        int state = this.state;
        ActivationActivity activity = this.activity;
        switch (state) {
            // State 0 rewrites the status text even when the activity is marked closed, unlike the
            // other branches.
            case 0: {
                TextView status = activity.tvStatus;
                status.setText("Memeriksa ke server...");
                return;
            }
            case 1:
                // Skipped once the activity reports closed, so a late success update does not
                // toast or start MainActivity.
                if (!activity.closed) {
                    ToastHelper.show(activity, "Perangkat berhasil diaktifkan!", false, 12);
                    Intent intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP removes activities above an existing MainActivity in its task, and
                    // finish() then drops the activation screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
                return;
            default:
                if (!activity.closed) {
                    TextView status = activity.tvStatus;
                    status.setText("Menunggu koneksi internet...");
                }
                return;
        }
    }
}
