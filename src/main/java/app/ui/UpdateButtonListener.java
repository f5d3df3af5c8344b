/*
 * Handles the update button, then performs the download itself as the Runnable of a named worker
 * thread. onClick swaps the panels, locks the dialog and starts the thread. run streams the APK
 * into files/updates/update.apk while hashing it and posts percent changes to the UI thread. It
 * then compares the hex SHA-256 with info.sha256 and posts InstallerLaunchTask on a match, or
 * DownloadFailureRunnable on any exception. Every view change goes through runOnUiThread because
 * run executes off the main thread.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;

/**
 * PERBARUI: swaps the result panel for the download panel, downloads apk_url into the app's files
 * on a worker thread (this Runnable), checks the SHA-256 and hands the file to InstallerLaunchTask.
 * Any failure, a hash mismatch included, runs DownloadFailureRunnable.
 */
public final class UpdateButtonListener implements View.OnClickListener, Runnable {
    public final Activity activity;
    public final LinearLayout result;
    public final LinearLayout downloadLayout;
    public final ProgressBar progressBar;
    public final TextView hideOnError;
    public final TextView downloadTitle;
    public final TextView progressStatus;
    public final TextView progressPercent;
    public final TextView progressSize;
    public final ActivationDialog dialog;
    public final UpdateInfo info;

    public UpdateButtonListener(Activity activity, LinearLayout result, LinearLayout downloadLayout, ProgressBar progressBar,
                                TextView hideOnError, TextView downloadTitle, TextView progressStatus,
                                TextView progressPercent, TextView progressSize, ActivationDialog dialog, UpdateInfo info) {
        this.activity = activity;
        this.result = result;
        this.downloadLayout = downloadLayout;
        this.progressBar = progressBar;
        this.hideOnError = hideOnError;
        this.downloadTitle = downloadTitle;
        this.progressStatus = progressStatus;
        this.progressPercent = progressPercent;
        this.progressSize = progressSize;
        this.dialog = dialog;
        this.info = info;
    }

    @Override
    public final void onClick(View view) {
        result.setVisibility(View.GONE);
        downloadLayout.setVisibility(View.VISIBLE);
        // DownloadFailureRunnable makes the dialog cancelable again.
        dialog.setCancelable(false);
        // Network work must stay off the UI thread. This same object is the thread's Runnable, so
        // run works from the fields set at construction.
        new Thread(this, "UpdateDownload").start();
    }

    @Override
    public final void run() {
        try {
            File dir = new File(activity.getFilesDir(), "updates");
            // The result of mkdirs is not checked; if the folder cannot be made, the
            // FileOutputStream below throws and the catch reports it.
            dir.mkdirs();
            File outFile = new File(dir, "update.apk");
            HttpURLConnection conn = ApiClient.openConnection(ApiClient.rebase(info.apkUrl));
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(8000);
            int code = conn.getResponseCode();
            // Any status outside 200..299 becomes an IOException and so takes the failure path.
            if (code < 200 || code >= 300) {
                throw new IOException("Server pembaruan menjawab HTTP " + code);
            }
            long total = conn.getContentLengthLong();
            // When the server sends no length (-1), the size from UpdateInfo is used instead. If
            // that is also zero, total stays 0 and every percentage below is 0.
            if (total <= 0) total = info.fileSize;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Try-with-resources closes both streams before the hash check, so the file is
            // complete on disk when it is verified.
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(outFile)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPct = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    digest.update(buf, 0, n);
                    done += n;
                    // Example: done 3145728 and total 12582912 give 314572800 / 12582912 = 25. The
                    // min caps the value at 100 if the body turns out longer than total.
                    int pct = total > 0 ? (int) Math.min(100, done * 100 / total) : 0;
                    // Since done only grows, pct never decreases. A new updater is posted only
                    // when the whole percent changes, so the UI thread gets at most 101 posts
                    // rather than one per 8 KiB buffer.
                    if (pct != lastPct) {
                        lastPct = pct;
                        // Sizes are passed in MiB (bytes / 1048576.0), so 5242880 bytes shows as
                        // 5.0.
                        activity.runOnUiThread(new DownloadProgressUpdater(dialog, progressBar, pct, progressPercent,
                                progressSize, total, done / 1048576.0, total / 1048576.0));
                    }
                }
            }
            StringBuilder hex = new StringBuilder();
            // Each byte is masked to 0..255 and printed as two lower-case hex digits, turning the
            // 32-byte digest into a 64-character string. The comparison with info.sha256 is exact
            // and case-sensitive.
            for (byte b : digest.digest()) hex.append(String.format("%02x", b & 0xff));
            if (!hex.toString().equals(info.sha256)) {
                // The unverified file is deleted before failing, so only a file whose hash matches
                // reaches InstallerLaunchTask.
                outFile.delete();
                throw new IOException("Verifikasi SHA-256 gagal");
            }
            activity.runOnUiThread(new InstallerLaunchTask(dialog, progressBar, progressPercent, progressStatus, activity, outFile));
        } catch (Exception e) {
            // Any exception thrown in the block, including a missing SHA-256 algorithm, is
            // reported on the UI thread.
            activity.runOnUiThread(new DownloadFailureRunnable(dialog, downloadTitle, progressStatus, e, hideOnError));
        }
    }
}
