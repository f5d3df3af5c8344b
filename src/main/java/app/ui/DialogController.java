package app.ui;

import android.os.Handler;

/** appcompat AlertController (the parts its button click reads). */
public final class DialogController {
    public Handler handler;
    public Object dialog;
}
