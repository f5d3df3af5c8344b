/*
 * A ListView that can also take touch events forwarded from another view.
 */
package app.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/** appcompat DropDownListView. */
public class PopupView extends ListView {
    public PopupView(Context context) {
        super(context);
    }

    /**
     * A forwarded event goes through the list's normal touch handling, and the result says whether
     * it was consumed.
     */
    public boolean onForwardedEvent(MotionEvent event, int activePointerId) {
        return onTouchEvent(event);
    }
}
