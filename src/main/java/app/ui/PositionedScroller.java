/*
 * Holds the adapter position a smooth scroll aims for, starting at -1.
 */
package app.ui;

/** recyclerview RecyclerView.SmoothScroller. */
public class PositionedScroller {
    public int targetPosition = -1;
}
