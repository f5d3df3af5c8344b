/*
 * Builds the accessibility node for a TextInputLayout's field. It starts from the platform's
 * default node, then replaces the spoken text and sets the hint, max length, error and label links
 * from the layout's current state. Last, the layout's end icon delegate gets the node.
 * Accessibility events follow the same order: default handling first, then the end icon delegate.
 */
package app.ui;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public final class TextInputAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final TextInputLayout layout;

    public TextInputAccessibilityDelegate(TextInputLayout textInputLayout) {
        this.layout = textInputLayout;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat nodeInfo) {
        boolean hasText;
        boolean hasHint;
        boolean appendPlaceholder;
        boolean hasError;
        CharSequence text;
        // The platform defaults are filled in first so that every setter below overrides them
        // rather than being overwritten.
        this.platformDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo.info);
        TextInputLayout textInputLayout = this.layout;
        // getEditText can return null; text then stays null, and TextUtils.isEmpty treats it as
        // empty.
        EditText editText = textInputLayout.getEditText();
        if (editText != null) {
            text = editText.getText();
        } else {
            text = null;
        }
        CharSequence hint = textInputLayout.getHint();
        CharSequence error = textInputLayout.getError();
        CharSequence placeholderText = textInputLayout.getPlaceholderText();
        // Compared with the text length further down to decide whether a max length is reported.
        int counterMaxLength = textInputLayout.getCounterMaxLength();
        CharSequence counterOverflowDescription = textInputLayout.getCounterOverflowDescription();
        boolean isEmpty = TextUtils.isEmpty(text);
        // Stays true when there is an error message, a counter overflow description, or both; only
        // the case with neither clears it.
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
        // The placeholder is appended to the hint only while the hint is collapsed.
        if (!textInputLayout.hintExpanded) {
            appendPlaceholder = true;
        } else {
            appendPlaceholder = false;
        }
        if (TextUtils.isEmpty(error)) {
            hasError = false;
        } else {
            hasError = true;
        }
        if (!hasError && TextUtils.isEmpty(counterOverflowDescription)) {
            reportError = false;
        }
        // With no hint this is the empty string, so the hint branches below are skipped.
        String hintText = hasHint ? hint.toString() : "";
        StartCompoundLayout leadingViews = textInputLayout.startLayout;
        View labelView = leadingViews.prefixTextView;
        // Visibility 0 is VISIBLE. A hidden label view is skipped, and the start icon view goes
        // to setTraversalAfter instead on API 22 and above.
        if (labelView.getVisibility() == 0) {
            nodeInfo.info.setLabelFor(labelView);
            if (Build.VERSION.SDK_INT >= 22) {
                AccessibilityNodeInfoApi22.setTraversalAfter(labelView, nodeInfo.info);
            }
        } else if (Build.VERSION.SDK_INT >= 22) {
            View fallbackView = leadingViews.startIconView;
            AccessibilityNodeInfoApi22.setTraversalAfter(fallbackView, nodeInfo.info);
        }
        // Priority: typed text, else hint plus placeholder if not hintExpanded, else placeholder
        // alone. Hint "Amount" and placeholder "0.00" give "Amount, 0.00".
        if (hasText) {
            nodeInfo.setText(text);
        } else if (!TextUtils.isEmpty(hintText)) {
            nodeInfo.setText(hintText);
            if (appendPlaceholder && placeholderText != null) {
                // Replaces the hint-only text set just above. Hint "Amount" with placeholder
                // "0.00" becomes "Amount, 0.00".
                nodeInfo.setText(hintText + ", " + ((Object) placeholderText));
            }
        } else if (placeholderText != null) {
            nodeInfo.setText(placeholderText);
        }
        if (!TextUtils.isEmpty(hintText)) {
            // From API 26 the hint goes into its own field.
            if (Build.VERSION.SDK_INT >= 26) {
                nodeInfo.setHintText(hintText);
            } else {
                // Below API 26 the hint is folded into the text and replaces what was set earlier.
                // Typed "5" with hint "Amount" gives "5, Amount". With no typed text the result is
                // just "Amount", without the placeholder.
                if (hasText) {
                    hintText = ((Object) text) + ", " + hintText;
                }
                nodeInfo.setText(hintText);
            }
            if (Build.VERSION.SDK_INT >= 26) {
                nodeInfo.info.setShowingHintText(isEmpty);
            } else {
                // Below API 26 the same isEmpty flag is stored through setBooleanProperty with key
                // 4.
                nodeInfo.setBooleanProperty(4, isEmpty);
            }
        }
        // A max length is reported only when the text is exactly at the counter limit. With a
        // limit of 10, "hello" (length 5) gives -1, a 10-character text gives 10, and null text
        // gives -1.
        if (text == null || text.length() != counterMaxLength) {
            counterMaxLength = -1;
        }
        nodeInfo.info.setMaxTextLength(counterMaxLength);
        if (reportError) {
            // With no error message, the counter overflow description is reported as the error
            // instead.
            if (!hasError) {
                error = counterOverflowDescription;
            }
            nodeInfo.info.setError(error);
        }
        AppCompatTextView helperView = textInputLayout.indicatorViewController.helperTextView;
        if (helperView != null) {
            // The helper text view is also passed to setLabelFor, so when present it takes the
            // place of the prefix view set earlier.
            nodeInfo.info.setLabelFor(helperView);
        }
        // The end icon delegate runs last so it can adjust the node after all the fields above are
        // set.
        textInputLayout.endLayout.getEndIconDelegate().onInitializeAccessibilityNodeInfo(nodeInfo);
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
        // Default handling first, then the layout's end icon delegate sees the event.
        super.onPopulateAccessibilityEvent(view, accessibilityEvent);
        this.layout.endLayout.getEndIconDelegate().onPopulateAccessibilityEvent(accessibilityEvent);
    }
}
