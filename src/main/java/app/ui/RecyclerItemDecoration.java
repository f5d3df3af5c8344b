/*
 * Base class for decorations whose onAttached and onDraw hooks do nothing, so subclasses override
 * only the hooks they need.
 */
package app.ui;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerItemDecoration {
    public void onAttached(RecyclerView recyclerView) {
    }

    public void onDraw(Canvas c, RecyclerView recyclerView) {
    }
}
