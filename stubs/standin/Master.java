// Stand-in for the Homebrew (MMDVM) master the app logs in to over UDP (HBlink3 / BrandMeister master).
// Login RPTL / RPTK (SHA-256 of salt and password) / RPTC, RPTPING -> MSTPONG, RPTCL; DMRD voice
// streams are recorded as calls and played back to the sender after the terminator (a parrot).
package standin;

import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Master extends UdpServer {

    /** A peer (repeater / hotspot id) that logged in. */
    public static final class Peer {
        public final int id;
        public volatile String callsign = "";
        public final SocketAddress address;
        public final long loginMs = System.currentTimeMillis();
        final byte[] salt;
        volatile int stage = 1; // 1 = RPTL seen, 2 = key accepted, 3 = config accepted (logged in)

        Peer(int id, SocketAddress address, byte[] salt) {
            this.id = id;
            this.address = address;
            this.salt = salt;
        }
    }

    /** One received DMRD packet. */
    public static final class Frame {
        public final int seq, src, dst, peerId, flags, streamId;
        public final byte[] burst;
        public final long timeMs = System.currentTimeMillis();

        Frame(byte[] p) {
            seq = p[4] & 0xff;
            src = u24(p, 5);
            dst = u24(p, 8);
            peerId = u32(p, 11);
            flags = p[15] & 0xff;
            streamId = u32(p, 16);
            burst = Arrays.copyOfRange(p, 20, 53);
        }

        public boolean isHeader() { return (flags & 0x3f) == 0x21; }
        public boolean isTerminator() { return (flags & 0x3f) == 0x22; }
        public boolean isVoice() { return (flags & 0x30) != 0x20; }
        public int slot() { return (flags & 0x80) != 0 ? 2 : 1; }
    }

    /** A call the master saw: a stream from a peer or one the master sent itself. end = 0 while on air. */
    public static final class Call {
        public final int src, dst, slot, streamId, peerId;
        public final String callsign;
        public final long start;
        public volatile long end;
        public final List<Frame> frames = new ArrayList<>();

        Call(int src, int dst, int slot, int streamId, int peerId, String callsign, long start) {
            this.src = src;
            this.dst = dst;
            this.slot = slot;
            this.streamId = streamId;
            this.peerId = peerId;
            this.callsign = callsign;
            this.start = start;
        }

        public boolean active() { return end == 0; }
        public double seconds() { return ((end == 0 ? System.currentTimeMillis() : end) - start) / 1000.0; }
    }

    // Voice sync pattern (BS sourced voice) carried in the middle of burst A.
    private static final byte[] VOICE_SYNC = {0x75, 0x5F, (byte) 0xD7, (byte) 0xDF, 0x75, (byte) 0xF7};
    private static final long STREAM_TIMEOUT_MS = 1000;

    private final String password;
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Peer> peers = new LinkedHashMap<>();
    private final List<Integer> closed = new ArrayList<>();
    private final List<Frame> frames = new ArrayList<>();
    private final List<Call> calls = new ArrayList<>();
    private final Map<Integer, Call> open = new LinkedHashMap<>();
    private final List<Call> streams = new ArrayList<>();
    private volatile int pings, rejected;
    private volatile long changes;

    public Master(int port, String password) throws java.io.IOException {
        super(port, "standin-master");
        this.password = password;
    }

    public String password() { return password; }

    // ── read-outs ──

    public synchronized boolean isLoggedIn(int id) {
        Peer p = peers.get(id);
        return p != null && p.stage == 3;
    }

    /** Peers that completed the login (RPTC accepted). */
    public synchronized List<Peer> peers() {
        List<Peer> out = new ArrayList<>();
        for (Peer p : peers.values()) if (p.stage == 3) out.add(p);
        return out;
    }

    /** Peer ids that sent RPTCL, in order. */
    public synchronized List<Integer> closedPeers() { return new ArrayList<>(closed); }

    public synchronized boolean sawClose(int id) { return closed.contains(id); }

    /** Logins refused with MSTNAK (wrong password or unknown peer). */
    public int rejectedLogins() { return rejected; }

    public int pings() { return pings; }

    /** Every DMRD packet received from logged-in peers. */
    public synchronized List<Frame> frames() { return new ArrayList<>(frames); }

    /** Streams received from peers that have ended (terminator or timeout), oldest first. */
    public synchronized List<Call> streams() { return new ArrayList<>(streams); }

    /** Calls seen (from peers and sent by the master itself), oldest first. */
    public synchronized List<Call> calls() { return new ArrayList<>(calls); }

    /** Bumped on every login, logout, call start and call end (the feeds' version counter). */
    public long changes() { return changes; }

    // ── sending a stream of its own ──

    /**
     * Sends one voice stream to a logged-in peer: LC header x2, {@code bursts} voice bursts (A..F),
     * terminator x2, 20 ms apart (60 ms between voice bursts, as on air). {@code ambe} is 9 bytes
     * (used for all three frames of a burst) or 27 bytes (three frames). Blocks until sent; returns
     * the stream id.
     */
    public int sendStream(int peerId, int srcId, String callsign, int dstTg, int bursts, byte[] ambe) throws InterruptedException {
        Peer p;
        synchronized (this) {
            p = peers.get(peerId);
        }
        if (p == null || p.stage != 3) throw new IllegalStateException("peer " + peerId + " not logged in");
        if (ambe.length != 9 && ambe.length != 27) throw new IllegalArgumentException("ambe must be 9 or 27 bytes");
        byte[][] vf = new byte[3][];
        for (int i = 0; i < 3; i++) vf[i] = Arrays.copyOfRange(ambe, ambe.length == 27 ? i * 9 : 0, (ambe.length == 27 ? i * 9 : 0) + 9);
        int streamId = random.nextInt() & 0x7fffffff;
        int slotBit = 0x80; // TS2
        Call call = startCall(srcId, dstTg, 2, streamId, 0, callsign);
        int seq = 0;
        byte[] lc = lcBurst(srcId, dstTg);
        for (int i = 0; i < 2; i++) { send(p.address, dmrd(seq++, srcId, dstTg, peerId, slotBit | 0x21, streamId, lc)); Thread.sleep(20); }
        for (int b = 0; b < bursts; b++) {
            int n = b % 6;
            send(p.address, dmrd(seq++, srcId, dstTg, peerId, slotBit | (n == 0 ? 0x10 : n), streamId, voiceBurst(vf, n == 0)));
            Thread.sleep(60);
        }
        for (int i = 0; i < 2; i++) { send(p.address, dmrd(seq++, srcId, dstTg, peerId, slotBit | 0x22, streamId, lc)); Thread.sleep(20); }
        endCall(call);
        return streamId;
    }

    /** Puts three 72-bit AMBE frames in a 33-byte burst around the 48-bit sync / embedded field. */
    public static byte[] voiceBurst(byte[][] vf, boolean sync) {
        boolean[] bits = new boolean[264];
        for (int i = 0; i < 72; i++) {
            bits[i] = bit(vf[0], i);
            bits[i < 36 ? 72 + i : 156 + i - 36] = bit(vf[1], i);
            bits[192 + i] = bit(vf[2], i);
        }
        if (sync) for (int i = 0; i < 48; i++) bits[108 + i] = bit(VOICE_SYNC, i);
        byte[] out = new byte[33];
        for (int i = 0; i < 264; i++) if (bits[i]) out[i / 8] |= (byte) (0x80 >> (i % 8));
        return out;
    }

    /** The three 9-byte AMBE frames of a 33-byte voice burst (inverse of voiceBurst). */
    public static byte[][] ambeFrames(byte[] burst) {
        byte[][] vf = new byte[3][9];
        for (int i = 0; i < 72; i++) {
            set(vf[0], i, bit(burst, i));
            set(vf[1], i, bit(burst, i < 36 ? 72 + i : 156 + i - 36));
            set(vf[2], i, bit(burst, 192 + i));
        }
        return vf;
    }

    // ── protocol ──

    @Override
    void handle(byte[] p, SocketAddress from) throws Exception {
        String head = new String(p, 0, Math.min(p.length, 7), StandardCharsets.US_ASCII);
        if (head.startsWith("DMRD") && p.length >= 53) {
            onDmrd(p, from);
        } else if (head.startsWith("RPTL") && p.length >= 8) {
            int id = u32(p, 4);
            byte[] salt = new byte[4];
            random.nextBytes(salt);
            synchronized (this) {
                peers.put(id, new Peer(id, from, salt));
            }
            send(from, cat("RPTACK".getBytes(StandardCharsets.US_ASCII), salt));
        } else if (head.startsWith("RPTK") && p.length >= 40) {
            int id = u32(p, 4);
            Peer peer;
            synchronized (this) {
                peer = peers.get(id);
            }
            byte[] want = peer == null ? null : MessageDigest.getInstance("SHA-256")
                    .digest(cat(peer.salt, password.getBytes(StandardCharsets.UTF_8)));
            if (peer != null && peer.stage == 1 && MessageDigest.isEqual(want, Arrays.copyOfRange(p, 8, 40))) {
                peer.stage = 2;
                send(from, cat("RPTACK".getBytes(StandardCharsets.US_ASCII), Arrays.copyOfRange(p, 4, 8)));
            } else {
                nak(id, from, p);
            }
        } else if (head.startsWith("RPTCL") && p.length >= 9) {
            int id = u32(p, 5);
            synchronized (this) {
                closed.add(id);
                if (peers.remove(id) != null) changes++;
            }
        } else if (head.startsWith("RPTC") && p.length >= 8) {
            int id = u32(p, 4);
            Peer peer;
            synchronized (this) {
                peer = peers.get(id);
            }
            if (peer != null && peer.stage >= 2) {
                peer.callsign = new String(p, 8, Math.min(8, p.length - 8), StandardCharsets.US_ASCII).trim();
                synchronized (this) {
                    if (peer.stage != 3) changes++;
                    peer.stage = 3;
                }
                send(from, cat("RPTACK".getBytes(StandardCharsets.US_ASCII), Arrays.copyOfRange(p, 4, 8)));
            } else {
                nak(id, from, p);
            }
        } else if (head.startsWith("RPTPING") && p.length >= 11) {
            int id = u32(p, 7);
            if (isLoggedIn(id)) {
                pings++;
                send(from, cat("MSTPONG".getBytes(StandardCharsets.US_ASCII), Arrays.copyOfRange(p, 7, 11)));
            } else {
                nak(id, from, p);
            }
        }
    }

    private void nak(int id, SocketAddress from, byte[] p) throws Exception {
        synchronized (this) {
            peers.remove(id);
        }
        rejected++;
        byte[] idBytes = new byte[4];
        put32(idBytes, 0, id);
        send(from, cat("MSTNAK".getBytes(StandardCharsets.US_ASCII), idBytes));
    }

    private void onDmrd(byte[] p, SocketAddress from) {
        Frame f = new Frame(p);
        Peer peer;
        synchronized (this) {
            peer = peers.get(f.peerId);
            if (peer == null || peer.stage != 3 || !peer.address.equals(from)) return;
            frames.add(f);
            Call c = open.get(f.streamId);
            if (c == null) {
                if (isEnded(f.streamId)) return; // the repeated terminator of an ended stream
                c = startCall(f.src, f.dst, f.slot(), f.streamId, f.peerId, callsignOf(f.src));
                open.put(f.streamId, c);
            }
            c.frames.add(f);
            if (!f.isTerminator()) return;
            open.remove(f.streamId);
            endCall(c);
            streams.add(c);
        }
        parrot(peer, f.streamId);
    }

    @Override
    void idle() {
        List<Call> ended = new ArrayList<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Call c : new ArrayList<>(open.values())) {
                if (now - c.frames.get(c.frames.size() - 1).timeMs > STREAM_TIMEOUT_MS) {
                    open.remove(c.streamId);
                    endCall(c);
                    streams.add(c);
                    ended.add(c);
                }
            }
        }
        for (Call c : ended) {
            Peer peer;
            synchronized (this) {
                peer = peers.get(c.peerId);
            }
            if (peer != null) parrot(peer, c.streamId);
        }
    }

    /** Plays a received stream back to its sender as a new stream, 20 ms apart. */
    private void parrot(Peer peer, int streamId) {
        Call c = null;
        synchronized (this) {
            for (Call s : streams) if (s.streamId == streamId) c = s;
        }
        if (c == null) return;
        final List<Frame> fs = new ArrayList<>(c.frames);
        Frame last = fs.get(fs.size() - 1);
        if (last.isTerminator()) fs.add(last); // header and terminator go out twice
        daemon("standin-master-parrot", () -> {
            try {
                Thread.sleep(200);
                int newId = random.nextInt() & 0x7fffffff;
                int seq = 0;
                for (Frame f : fs) {
                    if (!running) return;
                    send(peer.address, dmrd(seq++, f.src, f.dst, peer.id, f.flags, newId, f.burst));
                    Thread.sleep(20);
                }
            } catch (Exception ignored) {
            }
        });
    }

    private boolean isEnded(int streamId) {
        for (Call s : streams) if (s.streamId == streamId) return true;
        return false;
    }

    private synchronized Call startCall(int src, int dst, int slot, int streamId, int peerId, String callsign) {
        Call c = new Call(src, dst, slot, streamId, peerId, callsign, System.currentTimeMillis());
        calls.add(c);
        changes++;
        return c;
    }

    private synchronized void endCall(Call c) {
        c.end = Math.max(System.currentTimeMillis(), c.start + 1);
        changes++;
    }

    /** Callsign of a radio id from the logged-in peers (peer id = radio id, or radio id x 100 + essid). */
    private String callsignOf(int src) {
        for (Peer p : peers.values()) {
            if (p.stage == 3 && (p.id == src || p.id / 100 == src)) return p.callsign;
        }
        return "";
    }

    static byte[] dmrd(int seq, int src, int dst, int peerId, int flags, int streamId, byte[] burst) {
        byte[] p = new byte[53];
        System.arraycopy("DMRD".getBytes(StandardCharsets.US_ASCII), 0, p, 0, 4);
        p[4] = (byte) seq;
        put24(p, 5, src);
        put24(p, 8, dst);
        put32(p, 11, peerId);
        p[15] = (byte) flags;
        put32(p, 16, streamId);
        System.arraycopy(burst, 0, p, 20, 33);
        return p;
    }

    /** Full LC (group call: FLCO 0, FID 0, options 0, dst, src) at the start of the header / terminator burst. */
    static byte[] lcBurst(int src, int dst) {
        byte[] b = new byte[33];
        put24(b, 3, dst);
        put24(b, 6, src);
        return b;
    }

    // ── bytes ──

    static int u24(byte[] b, int o) { return (b[o] & 0xff) << 16 | (b[o + 1] & 0xff) << 8 | b[o + 2] & 0xff; }

    static int u32(byte[] b, int o) { return (b[o] & 0xff) << 24 | u24(b, o + 1); }

    static void put24(byte[] b, int o, int v) { b[o] = (byte) (v >> 16); b[o + 1] = (byte) (v >> 8); b[o + 2] = (byte) v; }

    static void put32(byte[] b, int o, int v) { b[o] = (byte) (v >> 24); put24(b, o + 1, v); }

    static byte[] cat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static boolean bit(byte[] b, int i) { return (b[i / 8] & (0x80 >> (i % 8))) != 0; }

    private static void set(byte[] b, int i, boolean v) { if (v) b[i / 8] |= (byte) (0x80 >> (i % 8)); }
}
