/*
 * A single click listener class covers three behaviours, chosen by index. Index 0 posts message 1,
 * carrying the controller's dialog, to the controller's handler. Index 1 collapses a toolbar's
 * expanded action view. Any other value toggles a picker host's mode.
 */
package app.ui;

import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

public final class ClickHandler implements View.OnClickListener {
    public final int index;
    public final Object target;

    public ClickHandler(int id, Object obj) {
        index = id;
        target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0: {
                DialogController controller = (DialogController) target;
                Handler handler = controller.handler;

                handler.obtainMessage(1, controller.dialog).sendToTarget();
                break;
            }
            case 1: {
                ExpandedMenuPresenter presenter = ((Toolbar) target).expandedMenuPresenter;
                // The presenter and its current item may each be null; if either is absent, the
                // click does nothing.
                ExpandableMenuItem item = presenter == null ? null : presenter.currentItem;
                if (item != null) {
                    item.collapseActionView();
                }
                break;
            }

            default: {
                PickerHost pickerHost = (PickerHost) target;

                // Mode 2 becomes 1 and mode 1 becomes 2; any other mode is left unchanged.
                int id = pickerHost.mode;

                if (id == 2) {
                    pickerHost.setMode(1);
                } else if (id == 1) {
                    pickerHost.setMode(2);
                }
                break;
            }
        }
    }
}
