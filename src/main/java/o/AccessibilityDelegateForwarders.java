/*
 * Static helpers that forward to a View.AccessibilityDelegate for a given view: one returns its
 * AccessibilityNodeProvider, the other returns the result of performing action i with the
 * arguments in bundle.
 */
package o;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeProvider;

public abstract class AccessibilityDelegateForwarders {
    public static AccessibilityNodeProvider getNodeProvider(View.AccessibilityDelegate accessibilityDelegate, View view) {
        return accessibilityDelegate.getAccessibilityNodeProvider(view);
    }

    public static boolean performAction(View.AccessibilityDelegate accessibilityDelegate, View view, int i, Bundle bundle) {
        return accessibilityDelegate.performAccessibilityAction(view, i, bundle);
    }
}
