/*
 * One Runnable does a two-phase job. On its first run, on a worker thread, it fetches the update
 * info and stores either the result or the exception message. On the second run, which the first
 * posts to the UI thread, it passes all its views and that outcome to
 * UpdateChecker.bindUpdateState. The private fetched flag switches between the phases, so the
 * object must be started once on a background thread.
 */
package app.ui;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Runs twice: first on a worker thread, where it fetches version.json, then on the UI thread, where
 * it fills the dialog (if still showing) with the result.
 */
public final class UpdateDialogRunnable implements Runnable {
    public final Activity activity;
    public final ActivationDialog dialog;
    public final LinearLayout checking;
    public final LinearLayout result;
    public final TextView statusTitle;
    public final TextView detail;
    public final String localName;
    public final int localCode;
    public final TextView changelog;
    public final TextView close;
    public final TextView update;
    public final LinearLayout downloadLayout;
    public final TextView hideOnError;
    public final TextView downloadTitle;
    public final TextView progressStatus;
    public final ProgressBar progressBar;
    public final TextView progressPercent;
    public final TextView progressSize;
    /**
     * These three fields are set by the worker phase before it posts itself, and are read only by
     * the UI phase after the post.
     */
    private boolean fetched;
    private UpdateInfo info;
    private String errorMessage;

    public UpdateDialogRunnable(Activity activity, ActivationDialog dialog, LinearLayout checking, LinearLayout result,
                                TextView statusTitle, TextView detail, String localName, int localCode, TextView changelog,
                                TextView close, TextView update, LinearLayout downloadLayout, TextView hideOnError,
                                TextView downloadTitle, TextView progressStatus, ProgressBar progressBar,
                                TextView progressPercent, TextView progressSize) {
        this.activity = activity;
        this.dialog = dialog;
        this.checking = checking;
        this.result = result;
        this.statusTitle = statusTitle;
        this.detail = detail;
        this.localName = localName;
        this.localCode = localCode;
        this.changelog = changelog;
        this.close = close;
        this.update = update;
        this.downloadLayout = downloadLayout;
        this.hideOnError = hideOnError;
        this.downloadTitle = downloadTitle;
        this.progressStatus = progressStatus;
        this.progressBar = progressBar;
        this.progressPercent = progressPercent;
        this.progressSize = progressSize;
    }

    @Override
    public final void run() {
        if (!fetched) {
            try {
                info = UpdateChecker.INSTANCE.fetchUpdate();
            } catch (Exception e) {
                // On failure, info stays null and errorMessage holds the message, which may itself
                // be null. bindUpdateState receives both.
                errorMessage = e.getMessage();
            }
            fetched = true;
            // Reposting this object makes the next run take the UI branch, because fetched is now
            // true.
            activity.runOnUiThread(this);
            return;
        }
        // The dialog may have been closed during the fetch; in that case nothing is bound.
        if (dialog.isShowing()) {
            UpdateChecker.INSTANCE.bindUpdateState(checking, result, statusTitle, detail, localName, localCode, changelog,
                    close, update, dialog, downloadLayout, hideOnError, downloadTitle, progressStatus, activity,
                    progressBar, progressPercent, progressSize, info, errorMessage);
        }
    }
}
