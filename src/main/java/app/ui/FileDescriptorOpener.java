/*
 * Static helper that opens a ParcelFileDescriptor through ContentResolver.openFileDescriptor,
 * passing the mode string and CancellationSignal straight through; a missing target surfaces as
 * FileNotFoundException.
 */
package app.ui;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class FileDescriptorOpener {
    public static ParcelFileDescriptor openFile(ContentResolver contentResolver, Uri uri, String str, CancellationSignal cancellationSignal) throws FileNotFoundException {
        return contentResolver.openFileDescriptor(uri, str, cancellationSignal);
    }
}
