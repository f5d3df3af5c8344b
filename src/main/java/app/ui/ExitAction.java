/*
 * A zero-argument callback that returns Unit and picks its action by mode. Mode 0 stops the
 * service's current session when radioService is set, stops DmrRadioService, and after 220 ms
 * posts a ScrollToEndRunnable on the main looper. Any other mode sends the activity's task to the
 * background. Both branches of invoke call performAction, which switches on mode again.
 */
package app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import id.dmr.pocbrandmeister.DmrRadioService;
import id.dmr.pocbrandmeister.MainActivity;

import kotlin.Unit;

public final class ExitAction extends BaseProvider implements Factory {

    public final int mode;
    public final MainActivity activity;

    public ExitAction(MainActivity activity, int mode) {
        super(0);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
            default:
                performAction();
                break;
            case 1:
                performAction();
                break;
        }
        return Unit.INSTANCE;
    }

    public final void performAction() {
        switch (mode) {
         case 0:
                 MainActivity activity = this.activity;
                 DmrRadioService service = activity.radioService;
                 // When radioService is null, only stopService runs.
                 if (service != null) {
                     service.stopSession();
                 }
                 Intent stopIntent = new Intent(activity, DmrRadioService.class);
                 activity.stopService(stopIntent);
                 new Handler(Looper.getMainLooper()).postDelayed(new ScrollToEndRunnable(activity, 2), 220L);
                break;
            default:
                MainActivity activity2 = this.activity;
                activity2.moveTaskToBack(true);
                break;
        }
    }
}
