/*
 * Hands content to EditorInfo.setInitialSurroundingSubText with a start offset of 0.
 */
package app.ui;

import android.view.inputmethod.EditorInfo;

public abstract class EditorInfoUtils {

    public static void setSurroundingSubText(EditorInfo info, CharSequence content) {
        info.setInitialSurroundingSubText(content, 0);
    }
}
