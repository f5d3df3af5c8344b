// Stand-in for the USRP peer (a DVSwitch-style bridge) the app talks to over UDP: 32-byte "USRP" header,
// REG:DVSWITCH -> REG:OK, pings answered, a received over (type-0 voice, keyup 1 ... keyup 0) is played
// back to the sender after it ends (a parrot); tests can send an over of their own with a caller.
package standin;

import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UsrpPeer extends UdpServer {

    public static final int TYPE_VOICE = 0, TYPE_TEXT = 2, TYPE_PING = 3;

    /** A client that registered with REG:DVSWITCH. */
    public static final class Client {
        public final SocketAddress address;
        public volatile String callsign;
        public volatile int radioId, talkgroup;
        final List<byte[]> over = new ArrayList<>();
        volatile long lastVoiceMs;

        Client(SocketAddress address, String callsign) {
            this.address = address;
            this.callsign = callsign;
        }
    }

    /** A received over: 320-byte frames (160 s16le samples each). */
    public static final class Over {
        public final String callsign;
        public final int radioId;
        public final List<byte[]> frames;
        public final long end = System.currentTimeMillis();

        Over(String callsign, int radioId, List<byte[]> frames) {
            this.callsign = callsign;
            this.radioId = radioId;
            this.frames = frames;
        }
    }

    private static final long OVER_TIMEOUT_MS = 1000;
    private static final long PLAYBACK_DELAY_MS = 700; // past the client's 600 ms echo guard

    private final Map<SocketAddress, Client> clients = new LinkedHashMap<>();
    private final List<Over> overs = new ArrayList<>();
    private final List<String> unregistered = new ArrayList<>();
    private volatile int pings;
    private int seq;

    public UsrpPeer(int port) throws java.io.IOException {
        super(port, "standin-usrp");
    }

    // ── read-outs ──

    public synchronized boolean isRegistered(String callsign) {
        for (Client c : clients.values()) if (c.callsign.equalsIgnoreCase(callsign)) return true;
        return false;
    }

    public synchronized List<Client> clients() { return new ArrayList<>(clients.values()); }

    /** Callsigns that sent REG:UNREG, in order. */
    public synchronized List<String> unregistered() { return new ArrayList<>(unregistered); }

    public int pings() { return pings; }

    /** Overs received and ended (keyup 0 or timeout), oldest first. */
    public synchronized List<Over> overs() { return new ArrayList<>(overs); }

    // ── sending an over of its own ──

    /**
     * Sends an over to every registered client: a caller packet (type 2, subtype 8, source id, callsign),
     * then one 352-byte voice frame (keyup 1) per element of {@code frames} (160 samples each) 20 ms
     * apart, then a keyup-0 frame. Blocks until sent.
     */
    public void sendOver(int srcId, String callsign, short[][] frames) throws InterruptedException {
        List<Client> to = clients();
        List<byte[]> pcm = new ArrayList<>();
        for (short[] f : frames) pcm.add(toBytes(f));
        for (Client c : to) send(c.address, packet(0, c.talkgroup, TYPE_TEXT, callerPayload(srcId, c.talkgroup, callsign)));
        play(to, pcm, 0);
    }

    /** {@code n} frames of a 500 Hz tone of the given peak amplitude (0 = silence), for sendOver. */
    public static short[][] tone(int n, int amplitude) {
        short[][] out = new short[n][160];
        for (int f = 0; f < n; f++)
            for (int i = 0; i < 160; i++) out[f][i] = (short) Math.round(amplitude * Math.sin(2 * Math.PI * 500 * i / 8000.0));
        return out;
    }

    // ── protocol ──

    @Override
    void handle(byte[] p, SocketAddress from) throws Exception {
        if (p.length < 32 || !new String(p, 0, 4, StandardCharsets.US_ASCII).equals("USRP")) return;
        ByteBuffer h = ByteBuffer.wrap(p).order(ByteOrder.BIG_ENDIAN);
        int keyup = h.getInt(12);
        int type = h.getInt(20);
        int swapped = Integer.reverseBytes(type);
        if (swapped >= 0 && swapped < 7) type = swapped;
        Client c;
        synchronized (this) {
            c = clients.get(from);
        }
        if (type == TYPE_TEXT) {
            if ((p[32] & 0xff) == 8 && p.length >= 46 && c != null) {
                // heartbeat / metadata: radio id (34-36), group (37-40), callsign from 46
                c.radioId = Master.u24(p, 34);
                int tg = h.getInt(37);
                if (tg > 0) c.talkgroup = tg;
                String call = cstring(p, 46);
                if (!call.isEmpty()) c.callsign = call;
                return;
            }
            String text = cstring(p, 32);
            if (text.startsWith("REG:DVSWITCH")) {
                String call = text.length() > 13 ? text.substring(13).trim() : "N0CALL";
                synchronized (this) {
                    if (c == null) clients.put(from, new Client(from, call));
                    else c.callsign = call;
                }
                send(from, packet(0, 0, TYPE_TEXT, "REG:OK\0".getBytes(StandardCharsets.US_ASCII)));
            } else if (text.startsWith("REG:UNREG")) {
                synchronized (this) {
                    Client gone = clients.remove(from);
                    if (gone != null) unregistered.add(gone.callsign);
                }
            }
        } else if (type == TYPE_PING) {
            pings++;
            send(from, packet(0, 0, TYPE_PING, "PONG".getBytes(StandardCharsets.US_ASCII)));
        } else if (type == TYPE_VOICE && c != null) {
            synchronized (this) {
                if (keyup != 0 && p.length >= 352) {
                    c.over.add(Arrays.copyOfRange(p, 32, 352));
                    c.lastVoiceMs = System.currentTimeMillis();
                    return;
                }
                if (keyup != 0 || c.over.isEmpty()) return;
            }
            endOver(c);
        }
    }

    @Override
    void idle() {
        List<Client> stale = new ArrayList<>();
        synchronized (this) {
            for (Client c : clients.values())
                if (!c.over.isEmpty() && System.currentTimeMillis() - c.lastVoiceMs > OVER_TIMEOUT_MS) stale.add(c);
        }
        for (Client c : stale) endOver(c);
    }

    /** Records the client's over and plays it back to it. */
    private void endOver(Client c) {
        List<byte[]> frames;
        synchronized (this) {
            if (c.over.isEmpty()) return;
            frames = new ArrayList<>(c.over);
            c.over.clear();
            overs.add(new Over(c.callsign, c.radioId, frames));
        }
        daemon("standin-usrp-parrot", () -> {
            try {
                play(java.util.Collections.singletonList(c), frames, PLAYBACK_DELAY_MS);
            } catch (InterruptedException ignored) {
            }
        });
    }

    private void play(List<Client> to, List<byte[]> frames, long delayMs) throws InterruptedException {
        Thread.sleep(delayMs);
        for (byte[] f : frames) {
            if (!running) return;
            for (Client c : to) send(c.address, packet(1, c.talkgroup, TYPE_VOICE, f));
            Thread.sleep(20);
        }
        for (Client c : to) send(c.address, packet(0, c.talkgroup, TYPE_VOICE, new byte[320]));
    }

    private static byte[] callerPayload(int srcId, int tg, String callsign) {
        byte[] call = (callsign + "\0").getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[14 + call.length];
        out[0] = 8;
        out[1] = (byte) (12 + call.length);
        Master.put24(out, 2, srcId);
        Master.put32(out, 5, tg);
        out[12] = 2;
        out[13] = 1;
        System.arraycopy(call, 0, out, 14, call.length);
        return out;
    }

    private synchronized byte[] packet(int keyup, int tg, int type, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(32 + payload.length).order(ByteOrder.BIG_ENDIAN);
        b.put("USRP".getBytes(StandardCharsets.US_ASCII)).putInt(seq++).putInt(0).putInt(keyup).putInt(tg)
                .putInt(Integer.reverseBytes(type)).putInt(0).putInt(0).put(payload);
        return b.array();
    }

    private static String cstring(byte[] p, int from) {
        int end = from;
        while (end < p.length && p[end] != 0) end++;
        return new String(p, from, end - from, StandardCharsets.US_ASCII).trim();
    }

    static byte[] toBytes(short[] s) {
        byte[] out = new byte[320];
        for (int i = 0; i < 160 && i < s.length; i++) {
            out[2 * i] = (byte) s[i];
            out[2 * i + 1] = (byte) (s[i] >> 8);
        }
        return out;
    }
}
