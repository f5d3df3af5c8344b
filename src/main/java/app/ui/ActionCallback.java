package app.ui;

import android.app.Activity;

import kotlin.Unit;

/**
 * kind 1 dismisses a dialog (the Close chip of the users dialog). kind 2 is the once-per-process
 * start-up update check, run off the UI thread: a newer version on the update host opens the
 * update dialog.
 */
public final class ActionCallback extends BaseProvider implements Factory {
    public final int kind;
    public final Object target;

    public ActionCallback(int kind, Object target) {
        super(0);
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        if (kind == 1) {
            ((ActivationDialog) target).dismiss();
        } else {
            final Activity activity = (Activity) target;
            try {
                final UpdateInfo info = UpdateChecker.INSTANCE.fetchUpdate();
                if (info != null && info.versionCode > UpdateChecker.INSTANCE.versionCode(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!activity.isFinishing()) {
                                UpdateChecker.INSTANCE.showUpdateDialog(activity, info);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // no update host reachable: the app starts as it is
            }
        }
        return Unit.INSTANCE;
    }
}
