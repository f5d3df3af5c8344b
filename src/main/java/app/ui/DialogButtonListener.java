package app.ui;

import android.view.View;

/**
 * Close buttons of the update dialog: kind 0 is TUTUP/NANTI, kind 1 the TUTUP shown after a failed
 * download. Both dismiss the dialog.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final ActivationDialog dialog;
    public final int kind;

    public DialogButtonListener(ActivationDialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
