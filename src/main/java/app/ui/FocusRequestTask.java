/*
 * Posted as a Runnable, this moves focus to the stored text view. Every index branch does the same
 * work: it checks that the view is not null, then calls requestFocus. The index only changes the
 * label used in the null-check message.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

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
        // Indexes 2 and 4 share a label, and any index outside 0 to 5 takes the default branch.
        switch (index) {
            case 0: {
                // checkNotNullParameter throws a NullPointerException naming the label when the
                // view is null, so a missing view fails before focus is requested.
                Intrinsics.checkNotNullParameter(view, "$btnCheck");
                view.requestFocus();
                break;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(view, "$btnExit");
                view.requestFocus();
                break;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(view, "$btnSecondary");
                view.requestFocus();
                break;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(view, "$btnPrimary");
                view.requestFocus();
                break;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(view, "$btnSecondary");
                view.requestFocus();
                break;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(view, "$btnSave");
                view.requestFocus();
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(view, "$btnClose");
                view.requestFocus();
                break;
            }
        }
        return;
    }
}
