package app.ui;

import android.view.View;

/** fragment Fragment record holding its view. */
public final class FragmentRecord {
    public View view;
}
