package app.ui;

import android.content.SharedPreferences;

import id.dmr.pocbrandmeister.DmrRadioService;
import id.dmr.pocbrandmeister.MainActivity;

/**
 * After a channel's provisioning: the service re-reads the stored settings, and a running session
 * reconnects when the master (host, port, mode) or the identity (callsign, DMR id) changed.
 */
public final class ProvisionResultAction implements Runnable {
    public final SharedPreferences preferences;
    public final MainActivity activity;
    public final int talkgroup;
    public final boolean hostChanged;
    public final boolean idChanged;
    public final String host;

    public ProvisionResultAction(SharedPreferences preferences, MainActivity activity, int talkgroup, boolean hostChanged,
                                 boolean idChanged, String host) {
        this.preferences = preferences;
        this.activity = activity;
        this.talkgroup = talkgroup;
        this.hostChanged = hostChanged;
        this.idChanged = idChanged;
        this.host = host;
    }

    @Override
    public final void run() {
        DmrRadioService service = activity.radioService;
        if (service == null) {
            return;
        }
        service.loadSettings();
        activity.updateChannelLabel(talkgroup);
        if ((hostChanged || idChanged) && service.stateHolder.get().active) {
            service.stopSession();
            service.startSession();
        }
    }
}
