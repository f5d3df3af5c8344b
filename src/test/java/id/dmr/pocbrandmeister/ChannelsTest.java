package id.dmr.pocbrandmeister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.ui.Talkgroup;
import app.ui.TalkgroupStore;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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

    /** The channel at index i is on screen, in the service and saved, and the master stand-in saw a call to it. */
    private void assertOn(MainActivity a, List<Talkgroup> list, int i) {
        Talkgroup tg = list.get(i);
        assertEquals(i, index(a));
        assertEquals(tg.id + " - " + tg.name, MainScreens.text(a.binding.tvStepperLabel));
        assertEquals(tg.id, h.prefs().getInt("talkgroup", 0));
        for (int k = 0; k < 30 && h.standIns.master.calls().stream().noneMatch(c -> c.dst == tg.id); k++) h.settle(100);
        assertTrue("master saw no call to TG " + tg.id + " frames=" + h.standIns.master.frames().size() + " calls=" + h.standIns.master.calls().size() + " net=" + MainScreens.state(a).network + " peers=" + h.standIns.master.peers().size(), h.standIns.master.calls().stream().anyMatch(c -> c.dst == tg.id));
    }

    @Test
    public void prevAndNextWrapAroundAndSwitchTheTalkgroup() throws Exception {
        MainActivity a = MainScreens.connected(h);
        List<Talkgroup> list = TalkgroupStore.loadTalkgroups(a);
        int n = list.size();
        while (index(a) != 0) MainScreens.tap(h, a.binding.btnTgPrev);
        MainScreens.tap(h, a.binding.btnTgPrev);
        assertOn(a, list, n - 1);
        MainScreens.tap(h, a.binding.btnTgNext);
        assertOn(a, list, 0);
        assertTrue(MainScreens.state(a).connected);
    }

    @Test
    public void dialogRowSelectsTheChannel() throws Exception {
        MainActivity a = MainScreens.connected(h);
        List<Talkgroup> list = TalkgroupStore.loadTalkgroups(a);
        int pick = (index(a) + 1) % list.size();
        MainScreens.tap(h, a.binding.btnTgList);
        assertNotNull(h.find("Daftar Channel"));
        assertNotNull(h.find("\u25cf AKTIF"));
        View row = h.find("CH " + (pick + 1));
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        MainScreens.tap(h, row);
        assertNull(Harness.dialog());
        assertOn(a, list, pick);
    }

    @Test
    public void refusedChannelShowsTheDashboardMessage() throws Exception {
        MainActivity a = MainScreens.open(h);
        h.standIns.dashboard.refuse("bm_9990");
        a.applyChannel(new Talkgroup(9990, "Parrot Echo Test", "bm_9990", "BrandMeister", "", 0));
        for (int k = 0; k < 30 && ShadowToast.getLatestToast() == null; k++) h.settle(100);
        assertEquals("Akun Amatir diperlukan untuk channel ini", ShadowToast.getTextOfLatestToast());
    }
}
