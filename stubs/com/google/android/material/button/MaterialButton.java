// Stand-in for com.google.android.material.button.MaterialButton, on the platform Button; only isChecked.
package com.google.android.material.button;

import android.content.Context;
import android.widget.Button;

public class MaterialButton extends Button {
    public boolean checked;

    public MaterialButton(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checked;
    }
}
