/*
 * TextWatcher base that supplies an empty beforeTextChanged and a final empty onTextChanged,
 * leaving subclasses to implement afterTextChanged.
 */
package app.ui;

import android.text.TextWatcher;

public abstract class SimpleTextWatcher implements TextWatcher {
    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
