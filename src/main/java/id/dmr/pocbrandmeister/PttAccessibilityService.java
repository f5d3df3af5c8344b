package id.dmr.pocbrandmeister;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Accessibility Service that intercepts physical key events to dispatch
 * PTT (push-to-talk) intents to {@link DmrRadioService}.
 */
public final class PttAccessibilityService extends AccessibilityService {

    // ── Keycodes we treat as PTT down / PTT up ─────────────────────────────
    public static final Set<Integer> PTT_KEYCODES = new HashSet<>(Arrays.asList(
            142,
            260,
            261,
            262,
            263,
            264,
            265,
            285,
            286,
            287,
            131,
            132,
            KeyEvent.KEYCODE_HEADSETHOOK     // 79 – headset button
    ));

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // No accessibility events needed for key interception
    }

    @Override
    public void onInterrupt() {}

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (event == null) return false;

        // User-configured custom PTT keycode; -1 means none is set.
        int customPttKeycode = getSharedPreferences("bm_prefs", MODE_PRIVATE)
                .getInt("custom_ptt_keycode", -1);

        int keyCode = event.getKeyCode();
        // Only positive custom values match, so -1 or 0 disables the custom key.
        boolean isPttKey = PTT_KEYCODES.contains(keyCode)
                || (customPttKeycode > 0 && keyCode == customPttKeycode);
        // Returning false lets non-PTT keys reach the rest of the system unchanged.
        if (!isPttKey) return false;

        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            if (event.getRepeatCount() == 0) {
                // Only fire PTT-down on the initial press, not key-repeat events
                Intent i = new Intent(this, DmrRadioService.class);
                i.setAction("id.dmr.pocbrandmeister.ACTION_PTT_DOWN");
                // From API 26 a background start needs startForegroundService, and the service
                // must then call startForeground.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(i);
                } else {
                    startService(i);
                }
            }
            // Consume the event
            return true;
        }

        if (action == KeyEvent.ACTION_UP) {
            Intent i = new Intent(this, DmrRadioService.class);
            i.setAction("id.dmr.pocbrandmeister.ACTION_PTT_UP");
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(i);
            } else {
                startService(i);
            }
            return true;
        }

        // Other key actions pass through unconsumed.
        return false;
    }
}
