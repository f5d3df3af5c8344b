package app.ui;

import android.view.accessibility.AccessibilityNodeInfo;

/** core AccessibilityNodeInfoCompat (k = setText, j = setHintText, h = setBooleanProperty). */
public final class v0 {
    private static final String BOOLEAN_PROPERTY_KEY = "androidx.view.accessibility.AccessibilityNodeInfoCompat.BOOLEAN_PROPERTY_KEY";
    public final AccessibilityNodeInfo a;

    public v0(AccessibilityNodeInfo info) {
        this.a = info;
    }

    public void k(CharSequence text) {
        a.setText(text);
    }

    public void j(CharSequence hint) {
        a.setHintText(hint);
    }

    public void h(int property, boolean value) {
        int flags = a.getExtras().getInt(BOOLEAN_PROPERTY_KEY, 0) & ~property;
        a.getExtras().putInt(BOOLEAN_PROPERTY_KEY, value ? flags | property : flags);
    }
}
