package app.ui;

import android.view.accessibility.AccessibilityNodeInfo;

/** core AccessibilityNodeInfoCompat over the wrapped platform info. */
public final class AccessibilityNodeInfoCompat {
    private static final String BOOLEAN_PROPERTY_KEY = "androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY";
    public final AccessibilityNodeInfo info;

    public AccessibilityNodeInfoCompat(AccessibilityNodeInfo info) {
        this.info = info;
    }

    public void setText(CharSequence text) {
        info.setText(text);
    }

    public void setHintText(CharSequence hint) {
        info.setHintText(hint);
    }

    public void setBooleanProperty(int property, boolean value) {
        int flags = info.getExtras().getInt(BOOLEAN_PROPERTY_KEY, 0) & ~property;
        info.getExtras().putInt(BOOLEAN_PROPERTY_KEY, value ? flags | property : flags);
    }
}
