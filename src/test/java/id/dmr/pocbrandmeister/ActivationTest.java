/*
 * Drives the activation screen under Robolectric against the harness's local dashboard and master,
 * and checks what a device check stores. Each test gets a fresh harness in setUp that tearDown
 * closes. Because the check answers on a background thread, waitFor polls a condition and lets the
 * harness settle between tries. The pairing test expects a first check to show only the pending
 * message and leave no token; after the dashboard allows the id, a second check stores the token,
 * the provision fields, the password and the channels, and opens MainActivity. The other test
 * points api_base at an unreachable port and expects the waiting message, no token and no screen
 * change.
 */
package id.dmr.pocbrandmeister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.TextView;
import app.ui.Talkgroup;
import app.ui.TalkgroupStore;
import app.ui.ToastHelper;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 3: pairing from the activation screen through the dashboard stand-in, and the provision answer it saves. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private Harness h;

    @Before
    public void setUp() throws Exception {
        h = MainScreens.harness();
    }

    @After
    public void tearDown() {
        h.close();
    }

    private void waitFor(String what, BooleanSupplier cond) {
        // The deadline is 10 seconds of wall time, not Robolectric time. On timeout the error
        // includes the harness's screen dump to show what was displayed.
        long end = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; screen:\n" + h.screen());
            h.settle(30);
        }
    }

    private String status(ActivationActivity a) {
        return a.tvStatus.getText().toString();
    }

    @Test
    public void pendingThenAllowedStoresTokenProvisionsAndOpensMain() {
        ActivationActivity a = h.launch(ActivationActivity.class);
        String id = ToastHelper.deviceIdSource.resolve(h.app);
        assertEquals(id, ((TextView) h.find("tvDeviceId")).getText().toString());

        h.find("btnCheck").performClick();
        waitFor("the pending message", () -> status(a).contains("belum diizinkan"));
        assertEquals("", ToastHelper.tokenSource.load(h.app));

        h.standIns.dashboard.allow(id);
        h.find("btnCheck").performClick();
        waitFor("MainActivity", () -> h.top() instanceof MainActivity);
        assertTrue(a.isFinishing());
        assertFalse(ToastHelper.tokenSource.load(h.app).isEmpty());

        SharedPreferences p = h.prefs();
        assertEquals(id, p.getString("device_id", ""));
        assertEquals("YB0ABC", p.getString("callsign", ""));
        assertEquals(5101001, p.getInt("dmr_id", 0));
        assertEquals("127.0.0.1", p.getString("master_host", ""));
        // The port must be the harness master's own port, so the provision answer points the radio
        // at it.
        assertEquals(h.standIns.master.port(), p.getInt("master_port", 0));
        assertEquals("passw0rd", ToastHelper.loadMasterPassword(h.app));
        List<Talkgroup> channels = TalkgroupStore.loadTalkgroups(h.app);
        assertEquals(3, channels.size());
        assertEquals("Indonesia", channels.get(1).name);
        assertEquals(h.standIns.master.port(), channels.get(1).masterPort);
    }

    @Test
    public void unreachableDashboardShowsTheError() {
        // Points the API base at loopback port 1, where the connection is expected to fail, and
        // commits synchronously before the activity is launched.
        h.prefs().edit().putString("api_base", "http://127.0.0.1:1").commit();
        ActivationActivity a = h.launch(ActivationActivity.class);
        h.find("btnCheck").performClick();
        waitFor("the error", () -> status(a).equals("Menunggu koneksi internet..."));
        assertEquals("", ToastHelper.tokenSource.load(h.app));
        assertTrue(h.top() instanceof ActivationActivity);
    }
}
