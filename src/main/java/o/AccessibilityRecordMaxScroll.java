/*
 * Static getters and setters for an AccessibilityRecord's largest horizontal and vertical scroll
 * offsets, each passing straight through to the matching platform method without checks.
 */
package o;

import android.view.accessibility.AccessibilityRecord;

public abstract class AccessibilityRecordMaxScroll {
    public static int getMaxScrollX(AccessibilityRecord accessibilityRecord) {
        return accessibilityRecord.getMaxScrollX();
    }

    public static int getMaxScrollY(AccessibilityRecord accessibilityRecord) {
        return accessibilityRecord.getMaxScrollY();
    }

    public static void setMaxScrollX(AccessibilityRecord accessibilityRecord, int i) {
        accessibilityRecord.setMaxScrollX(i);
    }

    public static void setMaxScrollY(AccessibilityRecord accessibilityRecord, int i) {
        accessibilityRecord.setMaxScrollY(i);
    }
}
