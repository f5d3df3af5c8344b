/*
 * Keeps the Context it was built with, unchanged, in a public final field.
 */
package app.ui;

import android.content.Context;

/** Material CalendarStyle. */
public final class DayStyles {
    public final Context context;

    public DayStyles(Context context) {
        this.context = context;
    }
}
