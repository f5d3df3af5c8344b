package app.ui;

import android.widget.EditText;

/** emoji2 EmojiEditTextHelper's helper over an EditText. */
public final class ClipDataDelegate {
    public final EditText editText;

    public ClipDataDelegate(EditText editText) {
        this.editText = editText;
    }
}
