package app.ui;

import android.os.Handler;
import android.widget.Button;

/** appcompat AlertController (the parts its button click reads). */
public final class DialogController {
    public Button positiveButton;
    public Handler handler;
    public Object dialog;
}
