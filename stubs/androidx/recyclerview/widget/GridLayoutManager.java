// Stand-in for androidx.recyclerview.widget.GridLayoutManager; only its type is used by app.ui.
package androidx.recyclerview.widget;

public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(int orientation) {
        super(orientation);
    }
}
