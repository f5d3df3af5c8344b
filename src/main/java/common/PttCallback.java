package common;

import id.dmr.pocbrandmeister.DmrRadioService;
import id.dmr.pocbrandmeister.MainActivity;

/** The PTT state sink of the main screen: hands press / release to the bound service. */
public final class PttCallback {
    public final int kind;
    public final MainActivity activity;

    public PttCallback(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void update(boolean pressed) {
        DmrRadioService service = activity.radioService;
        if (service != null) {
            service.setPttActive(pressed);
        }
    }
}
