/*
 * Switches an update-download dialog into its failure state once the download has failed. It shows
 * the error text and reveals the close control, but only while the dialog is still showing.
 */
package app.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

public final class DownloadFailureRunnable implements Runnable {
    public final ActivationDialog dialog;
    public final TextView titleView;
    public final TextView statusView;
    public final Exception error;
    public final TextView closeButton;

    public DownloadFailureRunnable(ActivationDialog dialog, TextView titleView, TextView statusView, Exception error, TextView closeButton) {
        this.dialog = dialog;
        this.titleView = titleView;
        this.statusView = statusView;
        this.error = error;
        this.closeButton = closeButton;
    }

    @Override
    public final void run() {
        Dialog currentDialog = dialog;
        TextView title = titleView;
        TextView status = statusView;
        Exception failure = error;
        View close = closeButton;
        // A dismissed dialog is left untouched, so a failure reported after dismissal changes no
        // views.
        if (currentDialog.isShowing()) {
            // The dialog becomes cancelable only now, so it can be dismissed once the download has
            // ended.
            currentDialog.setCancelable(true);
            title.setText("UNDUHAN GAGAL");
            title.setTextColor(Color.parseColor("#FCA5A5"));
            String message = failure.getMessage();
            // getMessage() can be null, so a fixed failure text is used instead.
            status.setText(message != null ? message : "Gagal mengunduh pembaruan");
            close.setVisibility(View.VISIBLE);
            close.requestFocus();
        }
    }
}
