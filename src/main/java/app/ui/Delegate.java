/*
 * Keeps the owner, the context and an int kind passed at construction as public finals. All
 * scrolling behaviour comes from PositionedScroller.
 */
package app.ui;

import android.content.Context;

/** recyclerview LinearSmoothScroller as MaterialCalendar's layout manager makes it. */
public final class Delegate extends PositionedScroller {
    public final Object owner;
    public final Context context;
    public final int kind;

    public Delegate(Object owner, Context context, int kind) {
        this.owner = owner;
        this.context = context;
        this.kind = kind;
    }
}
