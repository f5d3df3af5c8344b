/*
 * Decides which key codes count as PTT and registers one broadcast receiver for the vendor PTT
 * intents. The receiver is built with this helper and reports presses through pttState.
 */
package common;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.KeyEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.ui.PlatformApi;
import id.dmr.pocbrandmeister.PocPttHelperReceiver;
import id.dmr.pocbrandmeister.PttAccessibilityService;

/**
 * PTT inputs of the main screen: the PTT key codes and the vendor PTT broadcasts, which it hands
 * to pttState (true = press, false = release).
 */
public final class PttKeyHelper {
    public static final Set<Integer> pttKeycodes = PttAccessibilityService.PTT_KEYCODES;
    public static final Set<String> downActions = new HashSet<>(Arrays.asList(
            "android.intent.action.PTT.down", "com.sonim.intent.action.PTT_KEY_DOWN"));
    public static final Set<String> upActions = new HashSet<>(Arrays.asList(
            "android.intent.action.PTT.up", "com.sonim.intent.action.PTT_KEY_UP"));

    public final PttCallback pttState;
    public final PocPttHelperReceiver receiver;
    /** The custom PTT key from the settings; -1 is none. */
    public int customKeyCode = -1;

    public PttKeyHelper(PttCallback pttState) {
        this.pttState = pttState;
        this.receiver = new PocPttHelperReceiver(this);
    }

    /**
     * The shared PTT codes always match. The custom key matches only when it is above 0, so the
     * default -1 and also 0 never match.
     */
    public boolean isPttKey(int keyCode, KeyEvent event) {
        return pttKeycodes.contains(keyCode) || (customKeyCode > 0 && keyCode == customKeyCode);
    }

    public void register(Context context) {
        // One filter covers the key-event action, the PTT button action and every down and up
        // action, so a single receiver handles all of them.
        IntentFilter filter = new IntentFilter("com.meigsmart.meigkeyaccessibility.onkeyevent");
        filter.addAction("com.hytera.intent.action.PTT_BUTTON");
        for (String a : downActions) filter.addAction(a);
        for (String a : upActions) filter.addAction(a);
        // From API 33 a runtime receiver must be registered as exported or not exported. This path
        // registers it exported; older versions use the plain call.
        if (Build.VERSION.SDK_INT >= 33) {
            PlatformApi.registerExportedReceiver(context, receiver, filter);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
