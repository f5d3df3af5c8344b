/*
 * Runs one UDP session with a master. login sends RPTL, then RPTK carrying a SHA-256 of the
 * returned salt and the password, then RPTC with a fixed-width configuration; each step waits for
 * RPTACK. After login, one daemon thread reads DMRD voice, MSTPONG and close notices, while
 * another sends RPTPING every 5 s. Incoming bursts are split into three AMBE frames, decoded,
 * upsampled and written to a lazily built AudioTrack. Start, progress, end, level and ping events
 * go to the DmrRadioService passed as callback. close sends RPTCL and releases the socket, the
 * threads and the track.
 */
package app.ui;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.util.Log;

import id.dmr.pocbrandmeister.DmrRadioService;
import id.dmr.pocbrandmeister.DmrVocoder;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Ref;
import kotlin.random.Random;
import kotlin.ranges.RangesKt;

/**
 * A peer of an MMDVM Homebrew master over UDP: login (RPTL / RPTK / RPTC), keepalive pings, close
 * (RPTCL), DMRD voice in both directions. Received voice is decoded with DmrVocoder, upsampled and
 * played; transmit is driven by HomebrewTxTask.
 */
public final class HomebrewClient {
    private static final String TAG = "DmrHomebrew";
    /**
     * Bit pattern that buildBurst writes into the centre of the first burst of each superframe; it
     * is read by bit index, most significant bit first.
     */
    private static final byte[] VOICE_SYNC = {(byte) 0x75, (byte) 0x5F, (byte) 0xD7, (byte) 0xDF, (byte) 0x75, (byte) 0xF7};

    /**
     * Volatile because the receive and ping threads read it while login, fail and close replace
     * it; null means there is no session.
     */
    public volatile DatagramSocket socket;
    public volatile InetAddress serverAddress;
    public volatile int serverPort;
    /**
     * While this is set, onDmrd drops all incoming voice.
     */
    public final AtomicBoolean txActive = new AtomicBoolean(false);
    /**
     * Loop flag for both threads. It is cleared by close or by a master NAK or close notice, and
     * the loops end at their next check.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    /** Processes the microphone for TX (noise suppression, gain, rate to 8 kHz). */
    public final AudioResampler audioProcessor = new AudioResampler();
    /** Upsamples decoded RX audio to the track's rate. */
    public final AudioResampler rxProcessor = new AudioResampler();
    public volatile boolean noiseSuppression = true;
    public volatile boolean usePadFrames = true;
    /** Silent frames sent before and after the microphone audio of an over. */
    public final List<short[]> padFrames = Arrays.asList(new short[160], new short[160], new short[160]);
    /** Own DMR id (LC source). */
    public volatile int radioId;
    /** Peer id of the login: the DMR id, or id x 100 + essid. */
    public volatile int peerId;
    /**
     * Slot 1 or 2. A value of 2 sets flag 0x80 in sendCall, and any value other than 1 is reported
     * as 2 in RPTC.
     */
    public volatile int timeslot = 2;
    /**
     * Group calls are played only when addressed to this talkgroup.
     */
    public volatile int talkgroup = 91;
    /** Percent. */
    public volatile int micGain = 100;
    /**
     * Percent for received audio: 100 passes a gain of 1.0 to upsample.
     */
    public volatile int rxGain = 100;
    public final Listener callback;
    /** Why the last login failed, for the screen. */
    public volatile String failure = "";
    /**
     * Round trip of the last ping in ms; -1 until the first MSTPONG arrives.
     */
    public volatile int pingMs = -1;

    /**
     * Sequence byte of DMRD packets. Only its low byte is sent, so it wraps at 256. It is guarded
     * by this object's monitor.
     */
    private int sequence;
    private Thread receiveThread;
    private Thread pingThread;
    private volatile long pingSentAt;
    private AudioTrack track;
    /**
     * Output rate of the track, and also the target rate passed to upsample.
     */
    private int trackRate = 48000;
    /**
     * Stream id of the call being played, or 0 when none is playing.
     */
    private volatile int rxStream;
    private volatile int rxSource;
    private volatile long rxStart;
    private volatile long rxLast;
    /**
     * Reused buffers: 160 samples (one 20 ms frame at 8 kHz) and their 320 little-endian bytes.
     * Only the receive thread touches them.
     */
    private final short[] rxPcm = new short[160];
    private final byte[] rxBytes = new byte[320];

    public HomebrewClient(Listener callback) {
        this.callback = callback;
    }

    private DmrRadioService service() {
        // The callback must be a DmrRadioService; otherwise every event call here throws
        // ClassCastException.
        return (DmrRadioService) callback;
    }

    /** Logs in to the master; blocks up to a few seconds. On false, failure says why. */
    public boolean login(String host, int port, String password, String callsign) {
        // peerId must be set before login, because it goes into every login, ping and close packet
        // as 4 big-endian bytes.
        try {
            serverAddress = InetAddress.getByName(host);
            serverPort = port;
            DatagramSocket s = new DatagramSocket();
            // A one-second timeout lets exchange check its 3 s deadline and lets receiveLoop end
            // streams that have gone silent.
            s.setSoTimeout(1000);
            socket = s;
            byte[] id = be32(peerId);
            byte[] ack = exchange(cat("RPTL".getBytes(StandardCharsets.US_ASCII), id));
            // The reply must be RPTACK followed by four salt bytes at offsets 6 to 9; a shorter
            // reply is treated as a rejection.
            if (ack == null || ack.length < 10) {
                return fail(ack == null ? "Master tidak menjawab" : "Login ditolak master");
            }
            byte[] salt = Arrays.copyOfRange(ack, 6, 10);
            // The 32-byte key is a SHA-256 over the salt followed by the password's UTF-8 bytes,
            // appended after RPTK and the id.
            byte[] key = MessageDigest.getInstance("SHA-256").digest(cat(salt, password.getBytes(StandardCharsets.UTF_8)));
            ack = exchange(cat(cat("RPTK".getBytes(StandardCharsets.US_ASCII), id), key));
            if (ack == null) {
                // lastNak tells an explicit MSTNAK apart from the 3 s timeout.
                return fail(lastNak ? "Password master salah" : "Master tidak menjawab");
            }
            ack = exchange(cat(cat("RPTC".getBytes(StandardCharsets.US_ASCII), id), config(callsign)));
            if (ack == null) {
                return fail(lastNak ? "Konfigurasi ditolak master" : "Master tidak menjawab");
            }
            // running is set only after all three acks, so both threads start on a logged-in
            // session.
            running.set(true);
            receiveThread = new Thread(this::receiveLoop, "HomebrewRx");
            receiveThread.setDaemon(true);
            receiveThread.start();
            pingThread = new Thread(this::pingLoop, "HomebrewPing");
            pingThread.setDaemon(true);
            pingThread.start();
            return true;
        } catch (Exception e) {
            // Any exception, for example an unknown host, ends in fail, which closes the socket.
            return fail("Login error: " + e.getMessage());
        }
    }

    /**
     * Written by exchange and read by login right after the call; only the login thread uses it.
     */
    private boolean lastNak;

    /** Sends a login packet and waits for RPTACK; null on MSTNAK or silence. */
    private byte[] exchange(byte[] packet) throws Exception {
        lastNak = false;
        send(packet);
        byte[] buf = new byte[512];
        // The deadline is 3 s after sending; other packets that arrive in the meantime, such as
        // DMRD, are skipped.
        long until = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < until) {
            DatagramPacket dp = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(dp);
            } catch (SocketTimeoutException e) {
                // A receive timeout returns to the loop so the deadline is checked again.
                continue;
            }
            String head = new String(buf, 0, Math.min(dp.getLength(), 6), StandardCharsets.US_ASCII);
            if (head.startsWith("RPTACK")) {
                return Arrays.copyOf(buf, dp.getLength());
            }
            if (head.startsWith("MSTNAK")) {
                lastNak = true;
                return null;
            }
        }
        return null;
    }

    /**
     * Records the reason and closes any open socket; it returns false so login can return its
     * result directly.
     */
    private boolean fail(String why) {
        failure = why;
        DatagramSocket s = socket;
        // Clearing the field before closing makes send and receiveLoop see null and stop using the
        // socket.
        socket = null;
        if (s != null) s.close();
        return false;
    }

    /** The 302-byte RPTC packet body after "RPTC" and the id. */
    private byte[] config(String callsign) {
        // The field widths add up to 294 characters; with RPTC and the 4-byte id that makes 302
        // bytes. Each value is padded with spaces or cut to its width.
        StringBuilder b = new StringBuilder();
        b.append(field(callsign.toUpperCase(Locale.ROOT), 8));
        b.append(field("000000000", 9)).append(field("000000000", 9));
        b.append(field("01", 2)).append(field("01", 2));
        b.append(field("0.0000", 8)).append(field("0.00000", 9)).append(field("000", 3));
        b.append(field("", 20)).append(field("PoC Radio", 19));
        // Any timeslot other than 1 is reported as 2.
        b.append(field(timeslot == 1 ? "1" : "2", 1));
        b.append(field("", 124)).append(field("20240101", 40)).append(field("MMDVM_PoC", 40));
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String field(String v, int len) {
        // Longer values are cut, so field("ABCDEFGHIJ", 8) gives "ABCDEFGH"; shorter values are
        // padded, so field("1", 2) gives "1 ".
        StringBuilder s = new StringBuilder(v.length() > len ? v.substring(0, len) : v);
        while (s.length() < len) s.append(' ');
        return s.toString();
    }

    private void pingLoop() {
        while (running.get()) {
            try {
                // The time is recorded before sending, so receiveLoop measures pingMs from this
                // send to the MSTPONG.
                pingSentAt = System.currentTimeMillis();
                send(cat("RPTPING".getBytes(StandardCharsets.US_ASCII), be32(peerId)));
                // close interrupts this sleep, which ends the loop without a further ping.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void receiveLoop() {
        byte[] buf = new byte[1024];
        while (running.get()) {
            DatagramSocket s = socket;
            // A null socket means close or fail has run, so the thread ends.
            if (s == null) return;
            try {
                DatagramPacket dp = new DatagramPacket(buf, buf.length);
                s.receive(dp);
                int len = dp.getLength();
                String head = new String(buf, 0, Math.min(len, 7), StandardCharsets.US_ASCII);
                // A DMRD packet needs at least 53 bytes: a 20-byte header and a 33-byte burst.
                if (head.startsWith("DMRD") && len >= 53) {
                    onDmrd(buf);
                } else if (head.startsWith("MSTPONG")) {
                    // Only the latest send time is kept, so a late pong for an older ping is
                    // measured against the newer send.
                    pingMs = (int) (System.currentTimeMillis() - pingSentAt);
                    service().onMasterPing(pingMs);
                } else if (head.startsWith("MSTNAK") || head.startsWith("MSTCL")) {
                    // Clearing running also stops the ping loop when it next wakes.
                    running.set(false);
                    service().onMasterLost(head.startsWith("MSTNAK") ? "Master menolak sesi" : "Master menutup sesi");
                    return;
                }
            } catch (SocketTimeoutException e) {
                // Each one-second timeout is the chance to end a stream whose terminator was lost.
                endRxIfStale();
            } catch (Exception e) {
                // After close, errors from the closed socket are not logged, because running is
                // already false.
                if (running.get()) Log.w(TAG, "RX error: " + e.getMessage());
            }
        }
    }

    private void onDmrd(byte[] p) {
        // Offsets match sendVoice: source at 5..7, destination at 8..10, peer at 11..14, flags at
        // 15, stream id at 16..19, burst at 20..52.
        int src = u24(p, 5);
        int dst = u24(p, 8);
        int flags = p[15] & 0xff;
        int stream = be32(p, 16);
        // Flag bit 0x40 clear means a group call; set means a private call.
        boolean group = (flags & 0x40) == 0;
        // Only our talkgroup, or a private call to us; nothing is played while we transmit.
        if ((group ? dst != talkgroup : dst != radioId) || txActive.get()) {
            return;
        }
        // Bits 4 and 5 give the frame type; the low nibble gives the data type or burst index. For
        // example, flags 0xA1 means slot bit 0x80, a group call, frame type 2 and data type 1,
        // which is a header.
        int frameType = (flags >> 4) & 3;
        int dataType = flags & 0x0f;
        // Frame type 2 carries no audio. Data type 1 starts a new stream, data type 2 ends the
        // current one, and any other value is ignored.
        if (frameType == 2) {
            if (dataType == 1 && stream != rxStream) {
                startRx(src, dst, stream);
            } else if (dataType == 2 && stream == rxStream) {
                endRx();
            }
            return;
        }
        // Voice that arrives without a seen header still starts the stream, so a lost header only
        // skips nothing but the header itself.
        if (stream != rxStream) {
            startRx(src, dst, stream);
        }
        rxLast = System.currentTimeMillis();
        // Frame type 1 is the burst with flag 0x10, the first of each superframe as encodeVoice
        // sends it, so progress is reported once per superframe.
        if (frameType == 1) {
            service().onRxProgress(src, dst, stream);
        }
        byte[][] vf = ambeFrames(Arrays.copyOfRange(p, 20, 53));
        for (byte[] frame : vf) {
            // Frames that fail to decode are dropped, not replaced with silence.
            if (DmrVocoder.INSTANCE.decodeFec(frame, rxPcm)) {
                play(rxPcm);
            }
        }
    }

    private void startRx(int src, int dst, int stream) {
        // A new stream ends the previous one first, so every onRxStart is followed by its onRxEnd.
        if (rxStream != 0) endRx();
        rxStream = stream;
        rxSource = src;
        rxStart = System.currentTimeMillis();
        rxLast = rxStart;
        service().onRxStart(src, dst, stream);
    }

    private void endRx() {
        int stream = rxStream;
        if (stream == 0) return;
        rxStream = 0;
        // Rounded to the nearest second: 1,499 ms gives 1 and 1,500 ms gives 2.
        int seconds = (int) ((rxLast - rxStart + 500) / 1000);
        service().onRxEnd(rxSource, talkgroup, stream, seconds);
    }

    /** A stream without terminator ends after 1.5 s of silence. */
    private void endRxIfStale() {
        if (rxStream != 0 && System.currentTimeMillis() - rxLast > 1500) endRx();
    }

    private void play(short[] pcm) {
        // Samples are written as little-endian 16-bit values, so -2 (0xFFFE) becomes the bytes FE
        // then FF.
        for (int i = 0; i < 160; i++) {
            rxBytes[i * 2] = (byte) pcm[i];
            rxBytes[i * 2 + 1] = (byte) (pcm[i] >> 8);
        }
        int level = 0;
        long sum = 0;
        for (short v : pcm) sum += (long) v * v;
        // The level is the RMS divided by 8000, as a percent clamped to 0..100. An RMS of 4000
        // gives 50, and anything from 8000 up gives 100.
        level = RangesKt.coerceIn((int) (Math.sqrt(sum / 160.0) / 8000.0 * 100.0), 0, 100);
        service().updateHeardLevel(level);
        AudioTrack t = ensureTrack();
        // If no track could be built, the audio is dropped but the level has already been
        // reported.
        if (t == null) return;
        // rxGain 100 gives a factor of 1.0; 50 gives 0.5.
        byte[] out = rxProcessor.upsample(rxBytes, trackRate, rxGain / 100.0F);
        t.write(out, 0, out.length);
    }

    /**
     * Synchronized with the release block in close, so building a track and releasing it never
     * overlap.
     */
    private synchronized AudioTrack ensureTrack() {
        if (track == null) {
            try {
                int minBuf = AudioTrack.getMinBufferSize(trackRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // The buffer is at least trackRate / 1000 * 720 bytes; at 48 kHz that is 34,560
                // bytes, about 360 ms of mono 16-bit audio.
                AudioTrack t = new AudioTrack(
                        new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build(),
                        new AudioFormat.Builder().setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                                .setSampleRate(trackRate).setChannelMask(AudioFormat.CHANNEL_OUT_MONO).build(),
                        Math.max(minBuf, trackRate / 1000 * 720), AudioTrack.MODE_STREAM,
                        android.media.AudioManager.AUDIO_SESSION_ID_GENERATE);
                t.play();
                track = t;
            } catch (Exception e) {
                // On failure the track stays null, so the next frame tries to build it again.
                Log.w(TAG, "AudioTrack init failed: " + e.getMessage());
            }
        }
        return track;
    }

    /** Ends the login with RPTCL and stops everything. */
    public void close() {
        // getAndSet sends RPTCL only from the call that ends a running session; a second close, or
        // a close after MSTCL, sends nothing.
        boolean wasRunning = running.getAndSet(false);
        txActive.set(false);
        DatagramSocket s = socket;
        if (wasRunning && s != null) {
            // RPTCL must go out before the field is cleared, because send reads socket.
            send(cat("RPTCL".getBytes(StandardCharsets.US_ASCII), be32(peerId)));
        }
        socket = null;
        if (s != null) s.close();
        // The interrupt cuts the ping thread's 5 s sleep short; the receive thread stops because
        // the socket is closed or running is false.
        if (pingThread != null) pingThread.interrupt();
        if (receiveThread != null) receiveThread.interrupt();
        synchronized (this) {
            if (track != null) {
                try {
                    // stop throws IllegalStateException on a track that is not initialized; that
                    // is ignored so release still runs.
                    track.stop();
                } catch (Exception ignored) {
                }
                track.release();
                track = null;
            }
        }
    }

    /** One DMRD packet of a stream. */
    public void sendVoice(DatagramSocket sock, InetAddress addr, int port, int dst, int streamId, int flags, byte[] burst) {
        // Layout: "DMRD", sequence, source, destination, peer id, flags, stream id, burst. burst
        // must hold at least 33 bytes.
        byte[] p = new byte[53];
        System.arraycopy("DMRD".getBytes(StandardCharsets.US_ASCII), 0, p, 0, 4);
        synchronized (this) {
            // Only the low byte of the counter is sent, so sequence 256 goes out as 0.
            p[4] = (byte) sequence++;
        }
        put24(p, 5, radioId);
        put24(p, 8, dst);
        System.arraycopy(be32(peerId), 0, p, 11, 4);
        p[15] = (byte) flags;
        System.arraycopy(be32(streamId), 0, p, 16, 4);
        System.arraycopy(burst, 0, p, 20, 33);
        try {
            sock.send(new DatagramPacket(p, 53, addr, port));
        } catch (Exception e) {
            Log.w(TAG, "send failed: " + e.getMessage());
        }
    }

    /**
     * Encodes one 20 ms frame into vf[vfIdx % 3]; every third frame the 33-byte burst goes out
     * (burst A with voice sync, B..F with their index). vfIdx counts the 18 frames of a superframe
     * and returns to 0 at its end; pktCtr counts the bursts sent. Pad frames come from no
     * microphone, so they are paced at 20 ms here.
     */
    public static void encodeVoice(byte[][] vf, Ref.IntRef vfIdx, byte[] vfA, byte[] vfB, byte[] vfC, Ref.IntRef pktCtr, byte[] burst,
                                   int slotBit, int callBit, HomebrewClient client, DatagramSocket sock, InetAddress addr,
                                   int port, int dst, int streamId, short[] pcm, boolean pad) {
        // buildBurst reads vfA, vfB and vfC, so these have to be vf[0], vf[1] and vf[2] for the
        // encoded frames to reach the burst.
        byte[] target = vf[vfIdx.element % 3];
        if (!DmrVocoder.INSTANCE.encodeFec(target, pcm)) {
            // A frame that fails to encode is sent as zeros, which keeps the burst timing intact.
            Arrays.fill(target, (byte) 0);
        }
        vfIdx.element++;
        if (vfIdx.element % 3 == 0) {
            // n is the burst index 0..5 within the superframe: after frame 3 it is 0, and after
            // frame 18 it is 5.
            int n = vfIdx.element / 3 - 1;
            buildBurst(vfA, vfB, vfC, burst, n == 0);
            // Burst 0 gets flag 0x10, which is frame type 1; bursts 1 to 5 carry n in the low
            // nibble with frame type 0.
            client.sendVoice(sock, addr, port, dst, streamId, slotBit | callBit | (n == 0 ? 0x10 : n), burst);
            pktCtr.element++;
            // After 18 frames, six bursts have been sent and the next superframe starts at frame
            // 0.
            if (vfIdx.element >= 18) vfIdx.element = 0;
        }
        if (pad) {
            try {
                Thread.sleep(20L);
            } catch (InterruptedException e) {
                // The interrupt status is restored so the caller can see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    /** A short call to tg (e.g. 4000 = unlink): LC header twice, holdMs, terminator twice. */
    public void sendCall(int tg, long holdMs, boolean privateCall) throws InterruptedException {
        DatagramSocket sock = socket;
        InetAddress addr = serverAddress;
        if (sock == null || addr == null) return;
        // A fresh random id for each call keeps its headers and terminators in one stream.
        int stream = Random.Default.nextInt();
        // 0x80 marks slot 2 and 0x40 a private call. 0x21 then adds frame type 2 with data type 1
        // (header), and 0x22 adds data type 2 (terminator), the same values onDmrd reads.
        int flags = (timeslot == 2 ? 128 : 0) | (privateCall ? 64 : 0);
        byte[] header = PacketBuilder.buildLc(radioId, tg, false, privateCall);
        sendVoice(sock, addr, serverPort, tg, stream, flags | 0x21, header);
        Thread.sleep(20L);
        sendVoice(sock, addr, serverPort, tg, stream, flags | 0x21, header);
        // A holdMs of 0 or less sends the terminator right after the headers.
        if (holdMs > 0) Thread.sleep(holdMs);
        byte[] end = PacketBuilder.buildLc(radioId, tg, true, privateCall);
        sendVoice(sock, addr, serverPort, tg, stream, flags | 0x22, end);
        Thread.sleep(20L);
        sendVoice(sock, addr, serverPort, tg, stream, flags | 0x22, end);
    }

    /** The microphone level of a TX frame, for the screen's meter. */
    public void onTxAudio(short[] pcm) {
        long sum = 0;
        for (short v : pcm) sum += (long) v * v;
        // Uses the same scale as play, but over pcm.length samples, so any frame length works. An
        // empty array gives NaN, which casts to 0.
        service().updateHeardLevel(RangesKt.coerceIn((int) (Math.sqrt(sum / (double) pcm.length) / 8000.0 * 100.0), 0, 100));
    }

    private void send(byte[] packet) {
        DatagramSocket s = socket;
        InetAddress addr = serverAddress;
        // Before login or after close, this sends nothing and reports nothing.
        if (s == null || addr == null) return;
        try {
            s.send(new DatagramPacket(packet, packet.length, addr, serverPort));
        } catch (Exception e) {
            Log.w(TAG, "send failed: " + e.getMessage());
        }
    }

    /** Three 72-bit AMBE frames around the 48-bit centre (voice sync in burst A). */
    static void buildBurst(byte[] a, byte[] b, byte[] c, byte[] out, boolean sync) {
        // The burst is cleared first, so with sync off the 48 centre bits stay zero.
        Arrays.fill(out, (byte) 0);
        for (int i = 0; i < 72; i++) {
            setBit(out, i, bit(a, i));
            // Frame b is split around the centre: its first 36 bits go to 72..107 and its last 36
            // to 156..191, while c fills 192..263, ending at bit 263 of 33 bytes.
            setBit(out, i < 36 ? 72 + i : 156 + i - 36, bit(b, i));
            setBit(out, 192 + i, bit(c, i));
        }
        if (sync) {
            // Centre bits 108..155 take the 48 bits of VOICE_SYNC.
            for (int i = 0; i < 48; i++) setBit(out, 108 + i, bit(VOICE_SYNC, i));
        }
    }

    /**
     * Reverses buildBurst's bit layout into three new 9-byte frames and ignores the centre bits;
     * burst must hold 33 bytes.
     */
    static byte[][] ambeFrames(byte[] burst) {
        byte[][] vf = new byte[3][9];
        for (int i = 0; i < 72; i++) {
            setBit(vf[0], i, bit(burst, i));
            setBit(vf[1], i, bit(burst, i < 36 ? 72 + i : 156 + i - 36));
            setBit(vf[2], i, bit(burst, 192 + i));
        }
        return vf;
    }

    private static boolean bit(byte[] b, int i) {
        // Bit 0 is the most significant bit of byte 0, so bit 9 is mask 0x40 of byte 1.
        return (b[i / 8] & (0x80 >> (i % 8))) != 0;
    }

    private static void setBit(byte[] b, int i, boolean v) {
        if (v) b[i / 8] |= (byte) (0x80 >> (i % 8));
        else b[i / 8] &= (byte) ~(0x80 >> (i % 8));
    }

    private static byte[] cat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private static byte[] be32(int v) {
        // Big-endian: 0x01020304 becomes the bytes 01 02 03 04.
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }

    private static int be32(byte[] p, int o) {
        return (p[o] & 0xff) << 24 | (p[o + 1] & 0xff) << 16 | (p[o + 2] & 0xff) << 8 | (p[o + 3] & 0xff);
    }

    private static int u24(byte[] p, int o) {
        // Unsigned 24-bit read, so values up to 16,777,215 come back positive.
        return (p[o] & 0xff) << 16 | (p[o + 1] & 0xff) << 8 | (p[o + 2] & 0xff);
    }

    private static void put24(byte[] p, int o, int v) {
        // Only the low 24 bits of v are written; higher bits are dropped.
        p[o] = (byte) (v >>> 16);
        p[o + 1] = (byte) (v >>> 8);
        p[o + 2] = (byte) v;
    }
}
