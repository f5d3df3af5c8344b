package app.ui;

import android.view.View;

/** Material StartCompoundLayout (b = prefix text view, d = start icon view). */
public final class s90 {
    public View b;
    public View d;
}
