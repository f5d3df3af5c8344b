/*
 * The two accessibility hooks an end icon implements: one for node info and one for populated
 * events.
 */
package app.ui;

import android.view.accessibility.AccessibilityEvent;

/** Material EndIconDelegate. */
public interface EndIconRef {
    void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfoCompat info);

    void onPopulateAccessibilityEvent(AccessibilityEvent event);
}
