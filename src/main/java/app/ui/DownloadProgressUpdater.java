/*
 * Runnable that pushes one download-progress snapshot onto an activation dialog's views: it sets
 * the progress bar, a percent label and a megabyte size label. Every value is captured by the
 * constructor, so each new snapshot needs a new instance. The run method changes the views only
 * while the dialog is still showing.
 */
package app.ui;

import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Arrays;

import kotlin.jvm.internal.Intrinsics;

/** Atualiza ProgressBar + labels com progresso real de download. */
public final class DownloadProgressUpdater implements Runnable {
    public final ActivationDialog $dialog;
    public final ProgressBar  $progressBar;
    public final TextView     $tvDlPct;
    public final TextView     $tvDlBytes;
    public final long         $totalBytes;
    public final double       $totalMb;
    public final double       $downloadedMb;
    public final int          $progress0to100;

    public DownloadProgressUpdater(ActivationDialog $dialog, ProgressBar $progressBar, int $progress0to100, TextView $tvDlPct, TextView $tvDlBytes, long $totalBytes, double $downloadedMb, double $totalMb) {
        this.$dialog = $dialog;
        this.$progressBar = $progressBar;
        this.$progress0to100 = $progress0to100;
        this.$tvDlPct = $tvDlPct;
        this.$tvDlBytes = $tvDlBytes;
        this.$totalBytes = $totalBytes;
        this.$downloadedMb = $downloadedMb;
        this.$totalMb = $totalMb;
    } @Override public final void run() {
    Dialog $dialog = this.$dialog;
    Intrinsics.checkNotNullParameter($dialog, "$dialog");
    ProgressBar $progressBar = this.$progressBar;
    Intrinsics.checkNotNullParameter($progressBar, "$progressBar");
    TextView $tvDlPct = this.$tvDlPct;
    Intrinsics.checkNotNullParameter($tvDlPct, "$tvDlPct");
    TextView $tvDlBytes = this.$tvDlBytes;
    Intrinsics.checkNotNullParameter($tvDlBytes, "$tvDlBytes");
    // When the dialog has been dismissed, the update is dropped and no view is touched.
    if ($dialog.isShowing()) {
        int progress = this.$progress0to100;
        // The value is passed through unclamped, so the caller must supply the 0 to 100 range the
        // name implies.
        $progressBar.setProgress(progress);
        StringBuilder pctText = new StringBuilder();
        // For example, progress 42 becomes the label "42%".
        pctText.append(progress);
        pctText.append('%');
        $tvDlPct.setText(pctText.toString());

        String bytesText;
        // The branch is chosen by totalBytes, not totalMb; a zero or negative byte total means the
        // size is unknown, so only the downloaded amount is shown.
        if (this.$totalBytes > 0) {
            Object[] bothSizes = new Object[]{
                Double.valueOf(this.$downloadedMb), Double.valueOf(this.$totalMb)};
            // With 3.24 downloaded of 10.0, this gives "3.2 / 10.0 MB", using the default locale's
            // decimal separator.
            String formatted = String.format("%.1f / %.1f MB", Arrays.copyOf(bothSizes, 2));
            Intrinsics.checkNotNullExpressionValue(formatted, "format(...)");
            bytesText = formatted;

        } else {
            // With an unknown total and 5.0 downloaded, the label reads "5.0 MB".
            Object[] downloadedOnly = new Object[]{Double.valueOf(this.$downloadedMb)};
            bytesText = String.format("%.1f MB",
                Arrays.copyOf(downloadedOnly, 1)
            );

            Intrinsics.checkNotNullExpressionValue(bytesText, "format(...)");
        }

        $tvDlBytes.setText(bytesText);
    }
}
}
