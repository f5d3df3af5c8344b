package app.ui;

import android.content.Context;

/**
 * appcompat AlertDialog, on the platform android.app.AlertDialog; AlertDialogBuilder builds it.
 */
public class ActivationDialog extends CompatDialog {
    public ActivationDialog(Context context) {
        super(context);
    }
}
