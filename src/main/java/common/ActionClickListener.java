package common;

import android.view.View;

import app.ui.Factory;

/**
 * A chip of a dialog: runs its action (which dismisses the dialog itself where it should).
 */
public final class ActionClickListener implements View.OnClickListener {
    public final Factory action;
    public final int kind;

    public ActionClickListener(Factory action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        action.invoke();
    }
}
