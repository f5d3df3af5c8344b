/*
 * Callbacks a parent view implements to take part in nested scrolling with a descendant target.
 * Each callback carries a type argument identifying the scroll input.
 */
package app.ui;

import android.view.View;

public interface NestedScrollParent {
    boolean onStartNestedScroll(View child, View target, int axes, int type);
    void onNestedScrollAccepted(View child, View target, int axes, int type);
    /**
     * The consumed array is the parent's output for how much of dx and dy it used before the child
     * scrolls.
     */
    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);
    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);
    void onStopNestedScroll(View target, int type);
}
