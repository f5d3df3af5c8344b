// Stand-in for com.google.android.material.textfield.TextInputLayout; only the members app.ui reads.
package com.google.android.material.textfield;

import android.widget.EditText;

/**
 * Getters return the public fields as set; unlike the library's class, this one is not a
 * LinearLayout and holds no views.
 */
public class TextInputLayout {
    public boolean hintExpanded;
    public app.ui.StartCompoundLayout startLayout;
    public app.ui.SwitcherOwner indicatorViewController;
    public app.ui.EndLayoutRef endLayout;
    public EditText editText;
    public CharSequence hint;
    public CharSequence error;
    public CharSequence placeholderText;
    public CharSequence counterOverflowDescription;
    public int counterMaxLength = -1;

    public EditText getEditText() {
        return editText;
    }

    public CharSequence getHint() {
        return hint;
    }

    public CharSequence getError() {
        return error;
    }

    public CharSequence getPlaceholderText() {
        return placeholderText;
    }

    public CharSequence getCounterOverflowDescription() {
        return counterOverflowDescription;
    }

    public int getCounterMaxLength() {
        return counterMaxLength;
    }
}
