package app.ui;

import android.content.Context;
import android.widget.TextView;

/** appcompat AppCompatTextView. */
public class AppCompatTextView extends TextView {
    public AppCompatTextView(Context context) {
        super(context);
    }
}
