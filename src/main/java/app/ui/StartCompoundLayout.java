/*
 * Holds the prefix text view and start icon view references, with no behaviour.
 */
package app.ui;

import android.view.View;

/** Material StartCompoundLayout. */
public final class StartCompoundLayout {
    public View prefixTextView;
    public View startIconView;
}
