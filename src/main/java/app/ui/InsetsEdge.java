/*
 * Immutable four-side inset value that converts to and from platform Insets.
 */
package app.ui;

import android.graphics.Insets;

/** core Insets. */
public final class InsetsEdge {
    /**
     * Shared all-zero value, used where no insets exist.
     */
    public static final InsetsEdge NONE = new InsetsEdge(0, 0, 0, 0);
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsEdge(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public InsetsEdge(Insets insets) {
        this(insets.left, insets.top, insets.right, insets.bottom);
    }

    /**
     * Takes the larger value on each side, e.g. (0,24,0,0) with (0,10,0,48) gives (0,24,0,48).
     */
    public static InsetsEdge combine(InsetsEdge a, InsetsEdge b) {
        return new InsetsEdge(Math.max(a.left, b.left), Math.max(a.top, b.top),
                Math.max(a.right, b.right), Math.max(a.bottom, b.bottom));
    }

    public Insets toInsets() {
        return Insets.of(left, top, right, bottom);
    }
}
