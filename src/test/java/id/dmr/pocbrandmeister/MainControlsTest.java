package id.dmr.pocbrandmeister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 9: online users dialog, exit dialog and back press, speaker / earpiece, theme. */
@RunWith(RobolectricTestRunner.class)
public class MainControlsTest {
    private Harness h;

    @Before
    public void setUp() throws Exception {
        h = MainScreens.harness();
    }

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void usersDialogOfflineShowsTheOfflineText() throws Exception {
        MainScreens.open(h);
        MainScreens.tap(h, h.find("navRadio"));
        assertNotNull(Harness.dialog());
        assertNotNull(h.find("Radio offline — hubungkan dulu untuk melihat user online"));
        assertNotNull(h.find("Tekan tombol Power di kanan atas untuk terhubung ke server."));
        MainScreens.tap(h, h.find("Tutup"));
        assertNull(Harness.dialog());
    }

    @Test
    public void exitDialogMinimizeKeepsRunningKeluarStopsAndFinishes() throws Exception {
        MainActivity a = MainScreens.connected(h);
        a.onBackPressed();
        h.settle(200);
        assertNotNull(h.find("Keluar Aplikasi?"));
        MainScreens.tap(h, h.find("Minimize"));
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertTrue(MainScreens.state(a).active);
        assertFalse(a.isFinishing());

        MainScreens.tap(h, a.binding.btnExitApp);
        MainScreens.tap(h, h.find("Keluar"));
        assertFalse(h.service.get().stateHolder.getValue().active);
        assertTrue(a.isFinishing());
        for (int i = 0; i < 20 && h.standIns.master.closedPeers().isEmpty(); i++) h.settle(100);
        assertFalse(h.standIns.master.closedPeers().isEmpty());
    }

    @Test
    public void speakerButtonFlipsRouteAndIcon() throws Exception {
        MainActivity a = MainScreens.open(h);
        AudioManager am = (AudioManager) h.app.getSystemService(Context.AUDIO_SERVICE);
        boolean before = MainScreens.state(a).speakerOn;
        MainScreens.tap(h, a.binding.btnSpeaker);
        assertEquals(!before, am.isSpeakerphoneOn());
        assertEquals(!before, MainScreens.state(a).speakerOn);
        assertEquals(before ? "EAR 100%" : "SPK 100%", MainScreens.text(a.binding.tvAudioModeBadge));
        assertEquals(before ? R.drawable.ic_earpiece : R.drawable.ic_speaker,
                shadowOf(a.binding.btnSpeaker.getDrawable()).getCreatedFromResId());
        MainScreens.tap(h, a.binding.btnSpeaker);
        assertEquals(before, am.isSpeakerphoneOn());
        assertEquals(before ? "SPK 100%" : "EAR 100%", MainScreens.text(a.binding.tvAudioModeBadge));
    }

    @Test
    public void savedThemeIsAppliedOnResume() throws Exception {
        MainActivity a = MainScreens.open(h);
        assertEquals("emerald", a.getThemeName());
        h.prefs().edit().putString("app_theme", "amber").commit();
        h.activities.get(h.activities.size() - 1).pause().resume();
        assertEquals("amber", a.getThemeName());
    }
}
