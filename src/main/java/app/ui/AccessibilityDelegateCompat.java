package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/** core AccessibilityDelegateCompat on the platform delegate. */
public class AccessibilityDelegateCompat {
    public final View.AccessibilityDelegate platformDelegate = new View.AccessibilityDelegate();

    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat info) {
        platformDelegate.onInitializeAccessibilityNodeInfo(view, info.info);
    }

    public void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        platformDelegate.onPopulateAccessibilityEvent(view, event);
    }
}
