package app.ui;

import android.view.View;

/** Material MaterialCalendar as its selector toggle and layout manager see it (mode 1 = day, 2 = year). */
public class PickerHost {
    public int mode = 1;
    public View contentView;

    public void setMode(int mode) {
        this.mode = mode;
    }
}
