/*
 * Copies the display's real size into the caller's Point through getRealSize.
 */
package app.ui;

import android.graphics.Point;
import android.view.Display;

public abstract class DisplaySizes {
    public static void fillRealSize(Display display, Point point) {
        display.getRealSize(point);
    }
}
