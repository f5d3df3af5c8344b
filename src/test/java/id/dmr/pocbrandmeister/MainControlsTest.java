package id.dmr.pocbrandmeister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Scanner;
import org.json.JSONObject;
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
        // Opened but never connected, so the users dialog takes its offline branch.
        MainScreens.open(h);
        MainScreens.tap(h, h.find("navRadio"));
        assertNotNull(Harness.dialog());
        assertNotNull(h.find("Radio offline — hubungkan dulu untuk melihat user online"));
        assertNotNull(h.find("Tekan tombol Power di kanan atas untuk terhubung ke server."));
        // Tapping the close button must leave no showing dialog.
        MainScreens.tap(h, h.find("Tutup"));
        assertNull(Harness.dialog());
    }

    /**
     * Posts the JSON body, adding the device token header only when a token is given, and parses
     * the whole reply. A "\A" delimiter makes the scanner return all input as one token.
     * HttpURLConnection throws from getInputStream on an error status, so a refused request fails
     * the test here.
     */
    private JSONObject post(String path, JSONObject body, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(h.standIns.httpBase() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty("X-Device-Token", token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static byte[] cat(byte[]... parts) {
        // The buffer is sized to the sum of all parts; for example, "RPTL" plus a 4-byte id gives
        // 8 bytes.
        ByteBuffer b = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] p : parts) b.put(p);
        return b.array();
    }

    /**
     * Sends one packet and blocks for one reply of at most 64 bytes. The caller's socket timeout
     * turns a missing reply into an exception. Only the received length is returned.
     */
    private static byte[] exchange(DatagramSocket s, byte[] packet) throws Exception {
        s.send(new DatagramPacket(packet, packet.length));
        DatagramPacket reply = new DatagramPacket(new byte[64], 64);
        s.receive(reply);
        return Arrays.copyOf(reply.getData(), reply.getLength());
    }

    /** Another device of the dashboard: provisioned on tg and logged in to the master (Homebrew RPTL / RPTK / RPTC). */
    private DatagramSocket otherStation(int tg, int[] dmrId) throws Exception {
        h.standIns.dashboard.allow("other-device");
        // The claim returns the token that the provision request must carry both in its body and
        // in its header.
        String token = post("/api/pair/claim", new JSONObject().put("deviceId", "other-device"), null).getString("deviceToken");
        JSONObject p = post("/api/provision", new JSONObject().put("deviceId", "other-device").put("deviceToken", token)
                .put("talkgroup", tg), token);
        dmrId[0] = p.getInt("dmrId");
        // The DMR id goes on the wire as 4 big-endian bytes.
        byte[] id = ByteBuffer.allocate(4).putInt(dmrId[0]).array();
        DatagramSocket s = new DatagramSocket();
        s.connect(InetAddress.getByName("127.0.0.1"), h.standIns.master.port());
        s.setSoTimeout(2000);
        // Bytes 6 to 9 of the login reply are the salt. RPTK can't be built before RPTL has
        // answered.
        byte[] salt = Arrays.copyOfRange(exchange(s, cat("RPTL".getBytes(), id)), 6, 10);
        // The key is the SHA-256 of the salt followed by the provisioned master password.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(cat(salt, p.getString("masterPassword").getBytes(StandardCharsets.UTF_8)));
        exchange(s, cat("RPTK".getBytes(), id, key));
        // The callsign is zero-padded to a 294-byte configuration block.
        exchange(s, cat("RPTC".getBytes(), id, Arrays.copyOf(p.getString("callsign").getBytes(), 294)));
        return s;
    }

    /** A voice header from the other station to tg: the master counts its call as active for about a second. */
    private static void keyUp(DatagramSocket s, int dmrId, int tg) throws Exception {
        // 53 bytes in all; after "DMRD" and one zero byte, the fields fill 16 more and the rest
        // stays zero.
        ByteBuffer b = ByteBuffer.allocate(53).put("DMRD".getBytes()).put((byte) 0);
        // Source and destination each take their low 24 bits, high byte first.
        b.put((byte) (dmrId >> 16)).put((byte) (dmrId >> 8)).put((byte) dmrId).put((byte) (tg >> 16)).put((byte) (tg >> 8)).put((byte) tg);
        b.putInt(dmrId).put((byte) 0x21).putInt(4242);
        s.send(new DatagramPacket(b.array(), 53));
    }

    @Test
    public void usersDialogListsOnlineUsersMarksTheTransmittingOneAndRefreshes() throws Exception {
        MainActivity a = MainScreens.connected(h);
        int tg = MainScreens.state(a).talkgroup;
        int[] otherId = new int[1];
        try (DatagramSocket other = otherStation(tg, otherId)) {
            MainScreens.tap(h, a.binding.navRadio);
            // Polls up to 30 × 100 ms for two users: this device and the provisioned one. The
            // screen dump is the failure message.
            for (int i = 0; i < 30 && !h.screen().contains("2 user online"); i++) h.settle(100);
            assertTrue(h.screen(), h.screen().contains("2 user online"));
            assertNotNull(h.find(h.prefs().getString("callsign", "") + " (Anda)"));
            assertNotNull(h.find("DMR ID " + otherId[0]));
            // Before any voice header no user is marked transmitting.
            assertNull(h.find("TX"));

            keyUp(other, otherId[0], tg);
            MainScreens.tap(h, h.find("Refresh"));
            // The header is re-sent on each poll, up to 10 times, so the master keeps the call
            // counted as active while the dialog refreshes.
            for (int i = 0; i < 10 && h.find("TX") == null; i++) {
                keyUp(other, otherId[0], tg);
                h.settle(100);
            }
            assertNotNull(h.screen(), h.find("TX"));
        }
    }

    @Test
    public void exitDialogMinimizeKeepsRunningKeluarStopsAndFinishes() throws Exception {
        MainActivity a = MainScreens.connected(h);
        a.onBackPressed();
        h.settle(200);
        assertNotNull(h.find("Keluar Aplikasi?"));
        MainScreens.tap(h, h.find("Minimize"));
        // Minimize only moves the task back: the session stays active and the activity keeps
        // running.
        assertTrue(shadowOf(a).isTaskMovedToBack());
        assertTrue(MainScreens.state(a).active);
        assertFalse(a.isFinishing());

        MainScreens.tap(h, a.binding.btnExitApp);
        // The confirm button stops the session and finishes the activity. The master then sees the
        // peer close, polled for up to about 2 s.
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
        // The test starts from whatever the current route is, so it holds for either initial
        // state.
        boolean before = MainScreens.state(a).speakerOn;
        MainScreens.tap(h, a.binding.btnSpeaker);
        assertEquals(!before, am.isSpeakerphoneOn());
        assertEquals(!before, MainScreens.state(a).speakerOn);
        // Badge text and icon follow the new route.
        assertEquals(before ? "EAR 100%" : "SPK 100%", MainScreens.text(a.binding.tvAudioModeBadge));
        assertEquals(before ? R.drawable.ic_earpiece : R.drawable.ic_speaker,
                shadowOf(a.binding.btnSpeaker.getDrawable()).getCreatedFromResId());
        // A second tap restores the original route and badge.
        MainScreens.tap(h, a.binding.btnSpeaker);
        assertEquals(before, am.isSpeakerphoneOn());
        assertEquals(before ? "SPK 100%" : "EAR 100%", MainScreens.text(a.binding.tvAudioModeBadge));
    }

    @Test
    public void savedThemeIsAppliedOnResume() throws Exception {
        MainActivity a = MainScreens.open(h);
        assertEquals("emerald", a.getThemeName());
        // commit writes synchronously, so the new theme is stored before the resume reads it.
        h.prefs().edit().putString("app_theme", "amber").commit();
        // Pausing and resuming the top activity makes it read the saved theme again.
        h.activities.get(h.activities.size() - 1).pause().resume();
        assertEquals("amber", a.getThemeName());
    }
}
