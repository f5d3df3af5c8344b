package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/** core AccessibilityNodeInfoCompat.Api22Impl. */
public final class i0 {
    private i0() {
    }

    public static void b(View view, AccessibilityNodeInfo info) {
        info.setTraversalAfter(view);
    }
}
