package app.ui;

import android.widget.LinearLayout;
import android.widget.TextView;

import id.dmr.pocbrandmeister.DmrRadioService;
import id.dmr.pocbrandmeister.MainActivity;

import kotlin.Unit;

/**
 * The online-users dialog's refresh. kind 0 runs after the service's poll and re-renders the list
 * while the dialog is open; kind 1 (the Refresh chip) re-renders now and, with an active session,
 * polls the server again with a kind 0 refresh.
 */
public final class RefreshAction extends BaseProvider implements Factory {
    public final ActivationDialog dialog;
    public final LinearLayout list;
    public final ActiveKeyHolder holder;
    public final MainActivity activity;
    public final TextView title;
    public final TextView sub;
    public final boolean lowDensity;
    public final float density;
    public final int kind;

    public RefreshAction(ActivationDialog dialog, LinearLayout list, ActiveKeyHolder holder, MainActivity activity,
                         TextView title, TextView sub, boolean lowDensity, float density, int kind) {
        super(0);
        this.dialog = dialog;
        this.list = list;
        this.holder = holder;
        this.activity = activity;
        this.title = title;
        this.sub = sub;
        this.lowDensity = lowDensity;
        this.density = density;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (kind == 0) {
            if (dialog.isShowing()) {
                MainActivity.renderUserList(list, holder, activity, title, sub, lowDensity, density);
            }
        } else {
            MainActivity.renderUserList(list, holder, activity, title, sub, lowDensity, density);
            DmrRadioService service = activity.radioService;
            if (service != null && service.stateHolder.get().active) {
                service.pollServerState(new RefreshAction(dialog, list, holder, activity, title, sub, lowDensity, density, 0));
            }
        }
        return Unit.INSTANCE;
    }
}
