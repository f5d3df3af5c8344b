package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/** core AccessibilityNodeInfoCompat.Api22Impl. */
public final class AccessibilityNodeInfoApi22 {
    private AccessibilityNodeInfoApi22() {
    }

    public static void setTraversalAfter(View view, AccessibilityNodeInfo info) {
        info.setTraversalAfter(view);
    }
}
