/*
 * Turns push-to-talk broadcasts into press and release updates on the shared PttKeyHelper's
 * pttState. A key-event broadcast is filtered by keycode and mapped by its action extra. Actions
 * listed in downActions or upActions map straight to press or release, and a button broadcast
 * reads its state from any of three extras. Broadcasts with no action, or an action matching none
 * of these, are ignored.
 */
package id.dmr.pocbrandmeister;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import common.PttKeyHelper;

public final class PocPttHelperReceiver extends BroadcastReceiver {

    private final PttKeyHelper helper;

    public PocPttHelperReceiver(PttKeyHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (action == null) return;

        PttKeyHelper h = helper;
        if (action.equals("com.meigsmart.meigkeyaccessibility.onkeyevent")) {
            int keycode = intent.getIntExtra("keycode", -1);
            int keyAction = intent.getIntExtra("action", -1);

            // Accepted when the keycode is 142, is in the shared list, or equals a positive custom
            // code; a custom code of 0 or less never matches.
            boolean accepted = keycode == 142
                    || PttKeyHelper.pttKeycodes.contains(keycode)
                    || (h.customKeyCode > 0 && keycode == h.customKeyCode);
            if (!accepted) return;

            // Action 0 is a press and 1 a release; other values, including the -1 default, change
            // nothing.
            if (keyAction == 0) h.pttState.update(true);
            else if (keyAction == 1) h.pttState.update(false);
            return;
        }

        if (PttKeyHelper.downActions.contains(action)) {
            h.pttState.update(true);
            return;
        }
        if (PttKeyHelper.upActions.contains(action)) {
            h.pttState.update(false);
            return;
        }
        if (action.equals("com.hytera.intent.action.PTT_BUTTON")) {
            // Pressed when any one of the three extras says so; a broadcast carrying none of them
            // counts as a release.
            boolean down = intent.getBooleanExtra("down", false)
                    || intent.getIntExtra("state", -1) == 1
                    || intent.getIntExtra("key_state", -1) == 1;
            h.pttState.update(down);
        }
    }
}
