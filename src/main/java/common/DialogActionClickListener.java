/*
 * Dismisses its dialog before invoking the action, so the action runs with the dialog already
 * closed. The kind value is stored, but nothing here reads it.
 */
package common;

import android.view.View;

import app.ui.ActivationDialog;
import app.ui.Factory;

/**
 * A dialog button: dismisses the dialog, then runs its action.
 */
public final class DialogActionClickListener implements View.OnClickListener {
    public final ActivationDialog dialog;
    public final Factory action;
    public final int kind;

    public DialogActionClickListener(ActivationDialog dialog, Factory action, int kind) {
        this.dialog = dialog;
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        action.invoke();
    }
}
