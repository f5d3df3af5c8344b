/*
 * Checks channel switching on the connected main screen against the harness's local dashboard and
 * master. index maps the screen state's talkgroup to its position in the saved list, and online
 * reads the dashboard's online list for a talkgroup. assertOn requires the given position to be
 * shown, saved and, after polling, listed online with the saved callsign. The first test steps
 * back from position 0 and expects a wrap to the last channel with a refusal toast, then steps
 * forward to wrap back to 0 and expects a call on the master. The second moves channel 2 to
 * another master, picks it from the list dialog, and expects a logout followed by a fresh login.
 */
package id.dmr.pocbrandmeister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.ui.Talkgroup;
import app.ui.TalkgroupStore;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import standin.Master;

/** Issue 8: prev / next with wrap-around, the channel list dialog, a channel the dashboard refuses. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {
    private Harness h;

    @Before
    public void setUp() throws Exception {
        h = MainScreens.harness();
    }

    @After
    public void tearDown() {
        h.close();
    }

    private int index(MainActivity a) {
        return TalkgroupStore.findTalkgroupIndex(a, MainScreens.state(a).talkgroup);
    }

    /** The dashboard stand-in's online list for a talkgroup (the devices provisioned on it and logged in to the master). */
    private String online(int tg) throws Exception {
        try (Scanner s = new Scanner(new URL(h.standIns.httpBase() + "/api/online?talkgroup=" + tg).openStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body as one token.
            return s.useDelimiter("\\A").next();
        }
    }

    /** The channel at index i is on screen, in the service, saved, and provisioned on the dashboard. */
    private void assertOn(MainActivity a, List<Talkgroup> list, int i) throws Exception {
        Talkgroup tg = list.get(i);
        assertEquals(i, index(a));
        assertEquals(tg.id + " - " + tg.name, MainScreens.text(a.binding.tvStepperLabel));
        assertEquals(tg.id, h.prefs().getInt("talkgroup", 0));
        String call = h.prefs().getString("callsign", "");
        // Provisioning is asynchronous, so this polls up to 30 times with 100 ms settles, about 3
        // s. The final assertion uses the list itself as its failure message.
        for (int k = 0; k < 30 && !online(tg.id).contains(call); k++) h.settle(100);
        assertTrue(online(tg.id), online(tg.id).contains(call));
    }

    private boolean calledOnMaster(int src, int tg) {
        // Scans every call the master has recorded for one with this source and destination.
        for (Master.Call c : h.standIns.master.calls()) if (c.src == src && c.dst == tg) return true;
        return false;
    }

    @Test
    public void prevAndNextWrapAroundAndARefusedChannelShowsItsMessage() throws Exception {
        MainActivity a = MainScreens.connected(h);
        List<Talkgroup> list = TalkgroupStore.loadTalkgroups(a);
        int n = list.size();
        assertEquals(0, index(a));

        MainScreens.tap(h, a.binding.btnTgPrev);
        // From position 0, stepping back wraps to n - 1, the last channel.
        Talkgroup last = list.get(n - 1);
        assertEquals(n - 1, index(a));
        assertEquals(last.id + " - " + last.name, MainScreens.text(a.binding.tvStepperLabel));
        // Polls until any toast appears, up to about 3 s, before reading its text.
        for (int k = 0; k < 30 && ShadowToast.getLatestToast() == null; k++) h.settle(100);
        assertEquals("Akun Amatir diperlukan untuk channel ini", ShadowToast.getTextOfLatestToast());

        MainScreens.tap(h, a.binding.btnTgNext);
        assertOn(a, list, 0);
        int dmrId = h.prefs().getInt("dmr_id", 0);
        for (int k = 0; k < 30 && !calledOnMaster(dmrId, list.get(0).id); k++) h.settle(100);
        assertTrue("the master sees the switch", calledOnMaster(dmrId, list.get(0).id));
        assertTrue(MainScreens.state(a).connected);
    }

    @Test
    public void dialogRowSelectsTheChannel() throws Exception {
        MainActivity a = MainScreens.connected(h);
        List<Talkgroup> list = TalkgroupStore.loadTalkgroups(a);
        h.standIns.dashboard.moveChannel(list.get(1).channelId, "localhost");
        MainScreens.tap(h, a.binding.btnTgList);
        assertNotNull(h.find("Daftar Channel"));
        assertNotNull(h.find("\u25cf AKTIF"));
        View row = h.find("CH 2");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        MainScreens.tap(h, row);
        // Selecting a row must also close the list dialog.
        assertNull(Harness.dialog());
        assertOn(a, list, 1);
        // the dashboard now puts CH 2 on the master named "localhost": the radio logs out and in again there
        int dmrId = h.prefs().getInt("dmr_id", 0);
        // Waits up to about 5 s for both the logout and the new login of this DMR ID on the
        // master.
        for (int k = 0; k < 50 && !(h.standIns.master.sawClose(dmrId) && h.standIns.master.isLoggedIn(dmrId)); k++) h.settle(100);
        assertTrue(h.standIns.master.sawClose(dmrId));
        assertTrue(MainScreens.state(a).connected);
    }
}
