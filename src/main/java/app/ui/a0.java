package app.ui;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/** core AccessibilityDelegateCompat (a = the platform delegate; d = onInitializeAccessibilityNodeInfo, e = onPopulateAccessibilityEvent). */
public class a0 {
    public final View.AccessibilityDelegate a = new View.AccessibilityDelegate();

    public void d(View view, v0 info) {
        a.onInitializeAccessibilityNodeInfo(view, info.a);
    }

    public void e(View view, AccessibilityEvent event) {
        a.onPopulateAccessibilityEvent(view, event);
    }
}
