package common;

import app.ui.ListenerHolder;

import id.dmr.pocbrandmeister.MainActivity;

/**
 * The main screen's back press: opens the exit dialog instead of leaving.
 */
public final class ExitBackCallback extends ListenerHolder {
    public final MainActivity activity;

    public ExitBackCallback(MainActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        activity.showExitDialog();
    }
}
