package app.ui;

import app.ui.hw;

public final class SharedUtils extends hw {

    /**
     * Single shared instance. This class declares nothing beyond it.
     */
    public static final SharedUtils SHARED = new SharedUtils();
}
