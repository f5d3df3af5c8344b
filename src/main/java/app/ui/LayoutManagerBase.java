package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/** recyclerview RecyclerView.LayoutManager's getPosition(View): the child's place in its list. */
public final class LayoutManagerBase {
    private LayoutManagerBase() {
    }

    public static int getPosition(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(view) : -1;
    }
}
