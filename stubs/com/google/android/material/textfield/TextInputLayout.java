// Stand-in for com.google.android.material.textfield.TextInputLayout; only the members app.ui reads (R8 fields t0, b, j, c).
package com.google.android.material.textfield;

import android.widget.EditText;

public class TextInputLayout {
    public boolean t0;
    public app.ui.s90 b;
    public app.ui.SwitcherOwner j;
    public app.ui.EndLayoutRef c;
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
