package app.ui;

import android.view.accessibility.AccessibilityEvent;

/** Material EndIconDelegate (n = onInitializeAccessibilityNodeInfo, o = onPopulateAccessibilityEvent). */
public interface EndIconRef {
    void n(v0 info);

    void o(AccessibilityEvent event);
}
