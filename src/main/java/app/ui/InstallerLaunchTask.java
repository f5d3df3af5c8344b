/*
 * Finishes a progress dialog and opens a file with the system package installer. If the dialog is
 * still showing, it fills the bar to 100%, sets the percent and status texts, and dismisses it. It
 * then builds a view intent for the file with the Android package MIME type and starts it from the
 * activity. The URI form and read permission depend on the API level. Any exception from building
 * or starting the intent is reported in a toast instead of propagating.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class InstallerLaunchTask implements Runnable {
    public final ActivationDialog dialog;
    public final ProgressBar progressBar;
    public final TextView pctText;
    public final TextView statusText;
    public final Activity activity;
    public final File outFile;

    public InstallerLaunchTask(ActivationDialog dialog, ProgressBar progressBar, TextView pctText, TextView statusText, Activity activity, File outFile) {
        this.dialog = dialog;
        this.progressBar = progressBar;
        this.pctText = pctText;
        this.statusText = statusText;
        this.activity = activity;
        this.outFile = outFile;
    }

    @Override
    public final void run() {
        ActivationDialog activationDialog = this.dialog;
        Intrinsics.checkNotNullParameter(activationDialog, "$dialog");
        ProgressBar progressBar = this.progressBar;
        Intrinsics.checkNotNullParameter(progressBar, "$progressBar");
        TextView textView = this.pctText;
        Intrinsics.checkNotNullParameter(textView, "$tvDlPct");
        TextView textView2 = this.statusText;
        Intrinsics.checkNotNullParameter(textView2, "$tvDlStatus");
        Activity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "$activity");
        File file = this.outFile;
        Intrinsics.checkNotNullParameter(file, "$outFile");
        // The UI is only touched while the dialog is showing, but the installer is launched either
        // way.
        if (activationDialog.isShowing()) {
            progressBar.setProgress(100);
            textView.setText("100%");
            textView2.setText("✓ Verifikasi OK — membuka installer...");
            activationDialog.dismiss();
        }
        try {
            // From API 24 the file is shared as a content URI whose authority is the package name
            // plus ".fileprovider", so package a.b gives a.b.fileprovider; older versions use a
            // plain file URI.
            Uri uri = Build.VERSION.SDK_INT >= 24 ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
            Intrinsics.checkNotNull(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                // Lets the installer read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            activity.startActivity(intent);
        } catch (Exception exception) {
            // Failures such as a file outside the provider's configured paths, or no activity able
            // to handle the intent, end here, with the exception message appended.
            ToastHelper.show(activity, "Gagal membuka installer: " + exception.getMessage(), true, true);
        }
    }
}
