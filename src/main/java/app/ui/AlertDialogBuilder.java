package app.ui;

import android.content.Context;
import android.view.View;

/**
 * AlertDialog.Builder: create() and show() give an ActivationDialog with the set view.
 */
public class AlertDialogBuilder {
    private final Context context;
    private View view;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public ActivationDialog create() {
        ActivationDialog dialog = new ActivationDialog(context);
        if (view != null) {
            dialog.setView(view);
        }
        return dialog;
    }

    public ActivationDialog show() {
        ActivationDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
