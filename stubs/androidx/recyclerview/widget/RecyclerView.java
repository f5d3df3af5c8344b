// Stand-in for androidx.recyclerview.widget.RecyclerView, on the platform View; only what app.ui calls.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

public class RecyclerView extends View {
    public Object adapter;
    public Object layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public Object getAdapter() {
        return adapter;
    }

    public Object getLayoutManager() {
        return layoutManager;
    }
}
