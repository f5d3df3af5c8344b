package app.ui;

import android.content.Context;
import android.widget.TextView;

/** appcompat AppCompatTextView. */
public class u6 extends TextView {
    public u6(Context context) {
        super(context);
    }
}
