package app.ui;

import android.view.View;
import android.widget.TextView;

import id.dmr.pocbrandmeister.ActivationActivity;
import id.dmr.pocbrandmeister.MainActivity;
import id.dmr.pocbrandmeister.SettingsActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

// Moves focus to a button; index tells which screen's button it is.
public final class FocusRequestTask implements Runnable {

    public final TextView view;
    public final int index;

    public FocusRequestTask(TextView view, int index) {
        this.index = index;
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        // Cases 2 and 4 behave the same way. Only the name in the null-check message differs
        // between cases. Index 6 and above, and negative values, take the default case.
        switch (index) {
            case 0: {
                int i = ActivationActivity.INITIAL_INDEX;
                // A null view throws here with the button's name, before any focus request.
                Intrinsics.checkNotNullParameter(view, "$btnCheck");
                view.requestFocus();
                break;
            }
            case 1: {
                int i = MainActivity.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(view, "$btnExit");
                view.requestFocus();
                break;
            }
            case 2: {
                List list = UpdateChecker.updateHosts;
                Intrinsics.checkNotNullParameter(view, "$btnSecondary");
                view.requestFocus();
                break;
            }
            case 3: {
                List list = UpdateChecker.updateHosts;
                Intrinsics.checkNotNullParameter(view, "$btnPrimary");
                view.requestFocus();
                break;
            }
            case 4: {
                List list = UpdateChecker.updateHosts;
                Intrinsics.checkNotNullParameter(view, "$btnSecondary");
                view.requestFocus();
                break;
            }
            case 5: {
                int i = SettingsActivity.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(view, "$btnSave");
                view.requestFocus();
                break;
            }
            default: {
                int i = SettingsActivity.INITIAL_INDEX;
                Intrinsics.checkNotNullParameter(view, "$btnClose");
                view.requestFocus();
                break;
            }
        }
        return;
    }
}
