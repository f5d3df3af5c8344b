package app.ui;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Fills a TextInputLayout's accessibility node with its text, hint, placeholder, error and max
 * length.
 */
public final class TextInputAccessibilityDelegate extends a0 {
    public final TextInputLayout layout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.layout = textInputLayout;
    }

    @Override
    public final void d(View view, v0 nodeInfo) {
        boolean hasText;
        boolean hasHint;
        boolean appendPlaceholder;
        boolean hasError;
        CharSequence text;
        // Default node info is filled first so the settings below override it.
        this.a.onInitializeAccessibilityNodeInfo(view, nodeInfo.a);
        TextInputLayout textInputLayout = this.layout;
        EditText editText = textInputLayout.getEditText();
        if (editText != null) {
            text = editText.getText();
        } else {
            text = null;
        }
        CharSequence hint = textInputLayout.getHint();
        CharSequence error = textInputLayout.getError();
        CharSequence placeholderText = textInputLayout.getPlaceholderText();
        int counterMaxLength = textInputLayout.getCounterMaxLength();
        CharSequence counterOverflowDescription = textInputLayout.getCounterOverflowDescription();
        boolean isEmpty = TextUtils.isEmpty(text);
        boolean reportError = true;
        if (!isEmpty) {
            hasText = true;
        } else {
            hasText = false;
        }
        if (!TextUtils.isEmpty(hint)) {
            hasHint = true;
        } else {
            hasHint = false;
        }
        if (!textInputLayout.t0) {
            appendPlaceholder = true;
        } else {
            appendPlaceholder = false;
        }
        if (TextUtils.isEmpty(error)) {
            hasError = false;
        } else {
            hasError = true;
        }
        // Reported when there is error text or a counter overflow description; error text wins
        // below.
        if (!hasError && TextUtils.isEmpty(counterOverflowDescription)) {
            reportError = false;
        }
        String hintText = hasHint ? hint.toString() : "";
        s90 leadingViews = textInputLayout.b;
        View labelView = leadingViews.b;
        // Visibility 0 is VISIBLE. A hidden label view is skipped, and leadingViews.d goes to i0.b
        // instead on API 22 and above.
        if (labelView.getVisibility() == 0) {
            nodeInfo.a.setLabelFor(labelView);
            if (Build.VERSION.SDK_INT >= 22) {
                i0.b(labelView, nodeInfo.a);
            }
        } else if (Build.VERSION.SDK_INT >= 22) {
            View fallbackView = leadingViews.d;
            i0.b(fallbackView, nodeInfo.a);
        }
        // Priority: typed text, else hint with placeholder when t0 is false, else placeholder
        // alone. Hint "Amount" and placeholder "0.00" give "Amount, 0.00".
        if (hasText) {
            nodeInfo.k(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            nodeInfo.k(hintText);
            if (appendPlaceholder && placeholderText != null) {
                nodeInfo.k(hintText + ", " + ((Object) placeholderText));
            }
        } else if (placeholderText != null) {
            nodeInfo.k(placeholderText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            // API 26 and above has a separate hint field. Older levels fold the hint into the
            // text: text "42" with hint "Age" gives "42, Age".
            if (Build.VERSION.SDK_INT >= 26) {
                nodeInfo.j(hintText);
            } else {
                if (hasText) {
                    hintText = ((Object) text) + ", " + hintText;
                }
                nodeInfo.k(hintText);
            }
            if (Build.VERSION.SDK_INT >= 26) {
                nodeInfo.a.setShowingHintText(isEmpty);
            } else {
                nodeInfo.h(4, isEmpty);
            }
        }
        // Reported only when the length equals the limit: limit 10 with 7 chars gives -1, with 10
        // chars gives 10. Null text gives -1.
        if (text == null || text.length() != counterMaxLength) {
            counterMaxLength = -1;
        }
        nodeInfo.a.setMaxTextLength(counterMaxLength);
        if (reportError) {
            if (!hasError) {
                error = counterOverflowDescription;
            }
            nodeInfo.a.setError(error);
        }
        u6 helperView = textInputLayout.j.y;
        if (helperView != null) {
            nodeInfo.a.setLabelFor(helperView);
        }
        // Runs after everything above, so it has the last word on the node.
        textInputLayout.c.b().n(nodeInfo);
    }

    @Override
    public final void e(View view, AccessibilityEvent accessibilityEvent) {
        // Default handling first, then the layout's c.b() sees the event.
        super.e(view, accessibilityEvent);
        this.layout.c.b().o(accessibilityEvent);
    }
}
