package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * AppCompatDialog, here on the platform AlertDialog so that ActivationDialog is a platform
 * AlertDialog.
 */
public class CompatDialog extends AlertDialog {
    public CompatDialog(Context context) {
        super(context);
    }

    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
