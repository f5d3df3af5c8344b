/*
 * Exchanges UDP packets in a format with a 32-byte header that starts with "USRP", and plays the
 * audio it receives. handlePacket parses each datagram: voice frames go into a bounded queue, and
 * playQueue drains that queue on its own thread, resamples each frame and passes it to writeAudio,
 * which creates an AudioTrack when needed through ensurePlaying and createAudioTrack. Text packets
 * drive a challenge-response registration in coroutine tasks, and readable lines are forwarded to
 * the listener as heard lines. disconnect sends an unregister packet, cancels receive work, wakes
 * the player and releases the track and socket. audioLock keeps a track write from overlapping its
 * release.
 */
package app.ui;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.util.Log;

import id.dmr.pocbrandmeister.DmrRadioService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import kotlin.ranges.RangesKt;

public final class UsrpAudioClient {

    // ── Config ──
    public final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * When set, handlePacket drops voice frames; resetAuthThread clears it with getAndSet and acts
     * only if it was set.
     */
    public final AtomicBoolean stopping  = new AtomicBoolean(false);
    public final AtomicBoolean started   = new AtomicBoolean(false);
    public final ClientLock lock = new ClientLock();

    public final Listener listener;
    public final ClientScope scope;
    public Thread authThread;
    public Thread receiveThread;

    public DatagramSocket socket;
    public InetAddress remoteAddress;
    public int port = 34001;

    /**
     * Capacity is 48; handlePacket drops the oldest frame once 46 are waiting, so offer normally
     * finds room and the newest audio is kept.
     */
    public final LinkedBlockingQueue<byte[]> audioQueue = new LinkedBlockingQueue<>(48);
    /**
     * Held by playQueue around writeAudio and by disconnect around releaseTrack, so the track is
     * not released in the middle of a write.
     */
    public final Object audioLock = new Object();
    public AudioTrack audioTrack;
    /**
     * Written as the second header field and incremented by sendPacket and by disconnect's
     * unregister packet.
     */
    public int txSequence = 0;

    public volatile int talkGroup   = 91;
    public volatile String callsign  = "";
    public volatile String password  = "";
    public volatile boolean enabled = true;
    public volatile String manufacturer = "motorola";

    /**
     * Overwritten by createAudioTrack with the rate the track actually opened at; playQueue
     * upsamples to this rate.
     */
    public volatile int sampleRate = 48000;

    // ── State ──
    public volatile boolean keyed = false;
    /**
     * Compared with the current time in handlePacket; incoming voice within 350 ms of this moment
     * is dropped while keyed is set.
     */
    public volatile long keyedTime = 0L;
    public volatile int radioId  = 0;
    public volatile int groupId  = 0;
    public volatile long lastFrameTime = 0L;
    /**
     * Throttles reportLevel to at most one level update per 60 ms.
     */
    public long lastLevelTime = 0L;
    /**
     * Percent; playQueue divides it by 100 to get the gain factor, so 100 plays at unit gain.
     */
    public int rxVolume = 100;
    public int txGain   = 100;
    public ReceiveJob rxJob;
    public kotlinx.coroutines.Job rxHandle;

    /**
     * Builds a coroutine scope on the background dispatcher with a fresh parent job; the
     * registration and reset tasks launched later run in this scope.
     */
    public UsrpAudioClient(Listener listener) {
        this.listener = listener;
        TaskDispatcher dispatcher = DispatcherPool.background;
        ParentJob parentJob = new ParentJob(null);
        TaskContext combined = KotlinHelpers.plus(dispatcher, parentJob);
        // add a job only when the context does not carry one yet
        this.scope = new ClientScope(combined.get(ContextKeys.JOB) == null ? combined.plus(new DefaultJob(null)) : combined);
    }

    /**
     * Parses one datagram of length bytes and ignores it unless it holds at least a full 32-byte
     * header with the "USRP" tag. The int at offset 20 selects the handling: type 0 with at least
     * 352 bytes is voice with 320 payload bytes, type 2 is text or metadata, and any other type is
     * dropped.
     */
    public static final void handlePacket(UsrpAudioClient client, byte[] data, int length) throws IOException {
        if (length >= 32 && new String(data, 0, 4, TextCharsets.PROTOCOL).equals("USRP")) {
            ByteBuffer buffer = ByteBuffer.wrap(data, 0, 32).order(ByteOrder.BIG_ENDIAN);
            ((Buffer) buffer).position(12);
            // These two reads skip offsets 12 and 16, the slots where sendPacket writes keyup and
            // talk group.
            buffer.getInt();
            buffer.getInt();
            int type = buffer.getInt();
            // Example: sendPacket writes type 2 byte-reversed, so a big-endian read gives
            // 0x02000000; reversing that gives 2, which lies in 0..6 and is used. A big-endian 2
            // reversed is far outside 0..6, so it is kept as read.
            int swapped = Integer.reverseBytes(type);
            // the type field may arrive in either byte order
            if (swapped >= 0 && swapped < 7) {
                type = swapped;
            }
            if (type == 0 && length >= 352) {
                long now = System.currentTimeMillis();
                if (client.keyed) {
                    long sinceKey = now - client.keyedTime;
                    // With no earlier frame, sinceFrame is Long.MAX_VALUE and only the 350 ms rule
                    // can drop the frame.
                    long sinceFrame = client.lastFrameTime > 0L ? now - client.lastFrameTime : Long.MAX_VALUE;
                    // skip incoming frames right after keying
                    if (sinceKey < 350L || sinceFrame < 600L) {
                        // Updating the time even for dropped frames means a steady stream, say one
                        // frame every 20 ms, stays suppressed until a gap of 600 ms appears.
                        client.lastFrameTime = now;
                        return;
                    }
                    // Reached only when both at least 350 ms have passed since keying and at least
                    // 600 ms since the last frame, so keyed is cleared and this frame is played.
                    client.keyed = false;
                }
                client.lastFrameTime = now;
                if (!client.stopping.get()) {
                    ((DmrRadioService) client.listener).onPttPress();
                    // The level covers the 320 bytes after the header, which is 160 16-bit
                    // samples.
                    client.reportLevel(data, 32, 320);
                    byte[] frame = ArrayHelpers.copyRange(data, 32, 352);
                    // Polling first keeps the size under the capacity of 48, so offer does not
                    // fail and the oldest audio is lost instead of the newest.
                    if (client.audioQueue.size() >= 46) {
                        client.audioQueue.poll();
                    }
                    client.audioQueue.offer(frame);
                }
            } else if (type == 2 && length > 32) {
                // The first payload byte at offset 32 is the subtype; text normally starts two
                // bytes later at 34.
                int subType = data[32] & 0xff;
                int textStart = 34;
                String display = "";
                // Subtype 8 carries a 24-bit source ID at offsets 34 to 36 and text from offset 46
                // up to the first NUL byte or the end of the packet.
                if (subType == 8 && length >= 46) {
                    // Example: bytes 0x00 0x30 0x39 give 12345.
                    int sourceId = (data[34] & 0xff) << 16 | (data[35] & 0xff) << 8 | data[36] & 0xff;
                    int end;
                    for (end = 46; end < length && data[end] != 0; end++) {}
                    String text;
                    if (end > 46) {
                        text = TextHelpers.trim(new String(data, 46, end - 46, TextCharsets.TEXT)).toString();
                    } else {
                        text = "";
                    }
                    String call;
                    // JSON text supplies its "call" field, trimmed and uppercased; a parse failure
                    // or a missing field yields an empty call.
                    if (TextHelpers.startsWith(text, "{", false)) {
                        try {
                            String raw = new JSONObject(text).optString("call", "");
                            call = TextHelpers.trim(raw).toString().toUpperCase(Locale.ROOT);
                        } catch (Exception e) {
                            call = "";
                        }
                    } else {
                        // Keeps only letters, digits, '-' and '/' after uppercasing, so " ab1cd
                        // (x)" becomes "AB1CDX".
                        String upper = text.toUpperCase(Locale.ROOT);
                        StringBuilder builder = new StringBuilder();
                        int upperLength = upper.length();
                        for (int index = 0; index < upperLength; index++) {
                            char c = upper.charAt(index);
                            if (Character.isLetterOrDigit(c) || c == '-' || c == '/') {
                                builder.append(c);
                            }
                        }
                        call = builder.toString();
                    }
                    // Example: call "AB1CD" with source 12345 shows "AB1CD 12345"; when only one
                    // is present, only that one is shown, and when neither is, nothing is
                    // reported.
                    if (call.length() > 0 && sourceId > 0) {
                        display = call + " " + sourceId;
                    } else if (call.length() > 0) {
                        display = call;
                    } else if (sourceId > 0) {
                        display = String.valueOf(sourceId);
                    }
                    if (display.length() > 0) {
                        // Heard text clears keyed only once 350 ms have passed since keying.
                        if (client.keyed && System.currentTimeMillis() - client.keyedTime >= 350L) {
                            client.keyed = false;
                        }
                        ((DmrRadioService) client.listener).handleHeardLine(display);
                    }
                } else {
                    // Other subtypes are read as text from offset 32, subtype byte included, up to
                    // the first NUL byte.
                    int end;
                    for (end = 32; end < length && data[end] != 0; end++) {}
                    Charset charset = TextCharsets.TEXT;
                    String text = TextHelpers.trim(new String(data, 32, end - 32, charset)).toString();
                    // "REG:AUTH:" must be tested before "REG:AUTH", because the shorter prefix
                    // also matches a challenge. The reply is the hex form of the SHA-512 digest of
                    // the password followed by the challenge.
                    if (TextHelpers.startsWith(text, "REG:AUTH:", false)) {
                        String challenge = text.substring(9);
                        String material = StringHelpers.concat(client.password, challenge);
                        try {
                            MessageDigest digest = MessageDigest.getInstance("SHA-512");
                            byte[] hash = digest.digest(material.getBytes(charset));
                            display = ArrayHelpers.joinToString(hash, ByteFormatter.HEX);
                        } catch (Exception e) {}
                        // If hashing throws, display stays empty and no reply is sent.
                        if (display.length() <= 0) {
                            return;
                        }
                        KotlinHelpers.launch(client.scope, 0, new AuthResponseTask(client, display, null), 3);
                        return;
                    }
                    if (TextHelpers.startsWith(text, "REG:AUTH", false)) {
                        // An empty or blank callsign registers as "N0CALL".
                        String cs = TextHelpers.trim(client.callsign).toString().toUpperCase(Locale.ROOT);
                        String name = cs.length() == 0 ? "N0CALL" : cs;
                        KotlinHelpers.launch(client.scope, 0, new RegisterTask(client, name, null), 3);
                        return;
                    }
                    if (TextHelpers.startsWith(text, "REG:OK", false)) {
                        KotlinHelpers.launch(client.scope, 0, new RegisteredTask(client, null), 3);
                        return;
                    }
                    // Any other "REG:" or "INFO:" message is consumed silently; every remaining
                    // text becomes a heard line.
                    if (!TextHelpers.startsWith(text, "REG:", false) && !TextHelpers.startsWith(text, "INFO:", false)) {
                        // Only subtype 5 with bytes past offset 34 skips two bytes; otherwise text
                        // starts at 32. If the NUL comes before 34, the clamp makes the length 0
                        // instead of negative.
                        if (subType != 5 || length <= 34) {
                            textStart = 32;
                        }
                        int textLength = end - textStart;
                        String raw = new String(data, textStart, textLength < 0 ? 0 : textLength, charset);
                        StringBuilder builder = new StringBuilder();
                        int rawLength = raw.length();
                        for (int index = 0; index < rawLength; index++) {
                            char c = raw.charAt(index);
                            // Keeps printable ASCII, 0x20 through 0x7E, and drops control bytes
                            // and non-ASCII characters.
                            if (' ' <= c && c < '\u007f') {
                                builder.append(c);
                            }
                        }
                        String line = TextHelpers.trim(builder.toString()).toString();
                        if (line.length() > 0) {
                            if (client.keyed && System.currentTimeMillis() - client.keyedTime >= 350L) {
                                client.keyed = false;
                            }
                            ((DmrRadioService) client.listener).handleHeardLine(line);
                        }
                    }
                }
            }
        }
    }

    public static final void sendText(UsrpAudioClient client, String text) {
        // Sent as a NUL-terminated type 2 packet with keyup 0 and talk group 0.
        byte[] bytes = (text + "\0").getBytes(TextCharsets.PROTOCOL);
        client.sendPacket(0, bytes, 0, 2);
    }

    /**
     * Reports the RMS of 16-bit little-endian samples as a 0 to 100 level, where an RMS of 8000
     * maps to 100. Example: every sample at 4000 gives an RMS of 4000 and a level of 50; louder
     * audio is clamped to 100.
     */
    public final void reportLevel(byte[] data, int offset, int length) {
        long now = System.currentTimeMillis();
        if (now - lastLevelTime < 60L) {
            return;
        }
        lastLevelTime = now;
        int samples = length / 2;
        double sum = 0.0;
        int index = offset;
        // 16-bit little-endian samples
        while (index + 1 < offset + length) {
            int low = data[index] & 0xff;
            // The high byte stays signed, so the sample is sign-extended to a negative value where
            // needed.
            int sample = data[index + 1] << 8 | low;
            sum += (double) (sample * sample);
            index += 2;
        }
        int level = RangesKt.coerceIn((int) (Math.sqrt(sum / Math.max(1, samples)) / 8000.0 * 100.0), 0, 100);
        ((DmrRadioService) listener).updateHeardLevel(level);
    }

    /**
     * Returns true when a track exists and is playing. A missing or uninitialized track is rebuilt
     * first, and a play() that throws triggers one rebuild and retry; the result is false when no
     * track can be built or the retry also throws.
     */
    public final boolean ensurePlaying() {
        AudioTrack t = this.audioTrack;
        boolean playing = true;
        if (t == null || t.getState() != AudioTrack.STATE_INITIALIZED) {
            createAudioTrack();
        }
        AudioTrack current = this.audioTrack;
        if (current == null) {
            return false;
        }
        if (current.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            return true;
        }
        try {
            current.play();
        } catch (Exception e) {
            createAudioTrack();
            AudioTrack retry = this.audioTrack;
            if (retry == null) {
                return false;
            }
            try {
                retry.play();
            } catch (Exception e1) {
                playing = false;
            }
        }
        return playing;
    }

    /**
     * Tries 48000 Hz first and then 8000 Hz, keeping the first track that initializes. The buffer
     * is at least rate/1000*720 bytes, which is 360 ms of 16-bit mono at either rate (34560 bytes
     * at 48000). If both rates fail, audioTrack stays null because releaseTrack already cleared
     * it.
     */
    public final void createAudioTrack() {
        releaseTrack();
        int[] rates = {48000, 8000};
        for (int rate : rates) {
            try {
                int minBuf = AudioTrack.getMinBufferSize(rate,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                if (minBuf <= 0) continue;
                int bufSize = Math.max(minBuf, rate / 1000 * 720);

                AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
                AudioFormat fmt = new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setSampleRate(rate)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .build();

                AudioTrack track;
                if (Build.VERSION.SDK_INT >= 23) {
                    AudioTrackApi.ensureAvailable();
                    track = AudioTrackApi.applyDefaults(AudioTrackApi.newBuilder()
                        .setAudioAttributes(attrs)
                        .setAudioFormat(fmt)
                        .setBufferSizeInBytes(bufSize))
                        .build();
                } else {
                    track = new AudioTrack(attrs, fmt, bufSize,
                        AudioTrack.MODE_STREAM, android.media.AudioManager.AUDIO_SESSION_ID_GENERATE);
                }

                // A track that fails to initialize is released before the next rate is tried.
                if (track.getState() == AudioTrack.STATE_INITIALIZED) {
                    track.setVolume(AudioTrack.getMaxVolume() * 0.85f);
                    this.audioTrack = track;
                    this.sampleRate = rate;
                    Log.i("UsrpAudioClient", "AudioTrack initialized at " + rate + "Hz, bufSize=" + bufSize);
                    return;
                } else {
                    track.release();
                }
            } catch (Exception e) {
                Log.w("UsrpAudioClient", "AudioTrack init failed at " + rate + "Hz: " + e.getMessage());
            }
        }
    }

    /**
     * Clears the field before tearing down, so callers that read it afterwards see no track.
     * pause, flush (only above SDK 22) and stop share one catch, and release sits in its own so it
     * runs even when stop throws.
     */
    public final void releaseTrack() {
        AudioTrack t = this.audioTrack;
        if (t == null) return;
        this.audioTrack = null;
        try {
            if (t.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) t.pause();
            if (Build.VERSION.SDK_INT > VER_LIMIT_FOR_KERMIT) t.flush();
            t.stop();
        } catch (Exception ignored) {}
        try { t.release(); } catch (Exception ignored) {}
    }

    /**
     * Sent only while connected with a positive radioId field. The type 2 payload is subtype 8, a
     * length byte, then the field radioId in 3 bytes at packet offsets 34 to 36, groupId in 4
     * bytes, the parameter radioId in 3 bytes, two fixed bytes and the NUL-terminated callsign.
     * This puts the ID and the callsign at the same offsets handlePacket reads for subtype 8.
     * Example: "AB1CD" makes an 18-byte inner block and a 20-byte payload.
     */
    public final void sendHeartbeat(int radioId) {
        if (!connected.get() || this.radioId <= 0) return;
        String cs = TextHelpers.trim(callsign).toString().toUpperCase(Locale.ROOT);
        byte[] csBytes = (cs.length() == 0 ? "N0CALL" : cs).concat("\0").getBytes(TextCharsets.PROTOCOL);
        byte[] inner = new byte[12 + csBytes.length];
        int rid = this.radioId & 0xFFFFFF;
        inner[0]=(byte)((rid>>>16)&0xFF); inner[1]=(byte)((rid>>>8)&0xFF); inner[2]=(byte)(rid&0xFF);
        int gid = this.groupId > 0 ? this.groupId : 0;
        inner[3]=(byte)((gid>>>24)&0xFF); inner[4]=(byte)((gid>>>16)&0xFF);
        inner[5]=(byte)((gid>>>8)&0xFF);  inner[6]=(byte)(gid&0xFF);
        int uid = radioId < 0 ? 0 : (radioId & 0xFFFFFF);
        inner[7]=(byte)((uid>>>16)&0xFF); inner[8]=(byte)((uid>>>8)&0xFF); inner[9]=(byte)(uid&0xFF);
        inner[10]=2; inner[11]=0x01;
        ArrayHelpers.copyInto(csBytes, inner, 12);
        byte[] idle = new byte[2 + inner.length];
        idle[0]=8; idle[1]=(byte)inner.length;
        ArrayHelpers.copyInto(inner, idle, 2);
        sendPacket(0, idle, 0, 2);
    }

    /**
     * Header layout: "USRP", sequence, zero, keyup, talk group, type written byte-reversed, then
     * two zero ints, followed by the payload at offset 32. Nothing is sent without a remote
     * address or socket, and send errors are swallowed.
     */
    public final void sendPacket(int keyup, byte[] payload, int talkGroup, int type) {
        InetAddress addr = this.remoteAddress;
        if (addr == null) return;
        int size = payload.length + 32;
        byte[] pkt = new byte[size];
        ByteBuffer buf = ByteBuffer.wrap(pkt);
        buf.order(ByteOrder.BIG_ENDIAN)
            .put("USRP".getBytes(TextCharsets.PROTOCOL))
            .putInt(txSequence++).putInt(0)
            .putInt(keyup)
            .putInt(talkGroup)
            .putInt(Integer.reverseBytes(type))
            .putInt(0).putInt(0);
        ArrayHelpers.copyInto(payload, pkt, 32);
        try {
            DatagramSocket s = this.socket;
            if (s != null) s.send(new DatagramPacket(pkt, size, addr, this.port));
        } catch (Exception ignored) {}
    }

    /**
     * Sends the unregister packet before anything is closed, then stops the receive work, wakes
     * the player, waits for the receive thread and releases the track under audioLock.
     */
    public final void disconnect() {
        resetAuthThread(this.talkGroup);
        DatagramSocket s = this.socket;
        InetAddress addr = this.remoteAddress;
        int p = this.port;
        if (connected.get() && s != null && addr != null) {
            // 41 bytes are the 32-byte header plus the 9 bytes of "REG:UNREG", sent as type 2
            // without a NUL.
            byte[] unreg = new byte[41];
            ByteBuffer buf = ByteBuffer.wrap(unreg);
            buf.order(ByteOrder.BIG_ENDIAN)
                .put("USRP".getBytes(TextCharsets.PROTOCOL))
                .putInt(txSequence++).putInt(0)
                .putInt(0).putInt(0)
                .putInt(Integer.reverseBytes(2))
                .putInt(0).putInt(0)
                .put("REG:UNREG".getBytes(TextCharsets.PROTOCOL));
            final byte[] pkt = unreg;
            new Thread(new UnregisterSender(p, s, addr, pkt), "UsrpUnreg").start();
            this.socket = null;
        }
        connected.set(false);
        kotlinx.coroutines.Job h = this.rxHandle;
        if (h != null) h.cancel(null); this.rxHandle = null;
        CancelableJob r = this.rxJob;
        if (r != null) r.cancel(null); this.rxJob = null;
        audioQueue.clear();
        // The empty frame wakes playQueue if it is blocked in take; it skips the frame and its
        // loop then sees connected is false.
        audioQueue.offer(new byte[0]);
        Thread rt = this.receiveThread;
        if (rt != null) {
            rt.interrupt();
            // Waits at most 500 ms, so a stuck receive thread does not block disconnect
            // indefinitely.
            try { rt.join(500); } catch (InterruptedException ignored) {}
        }
        this.receiveThread = null;
        synchronized (this.audioLock) {
            releaseTrack();
        }
        DatagramSocket ds = this.socket;
        if (ds != null) ds.close(); this.socket = null;
        ((DmrRadioService) this.listener).showMessage("USRP Terputus", false);
    }

    /**
     * Does nothing unless stopping was set, and clears the flag in the same step. A live auth
     * thread gets up to 600 ms to finish; otherwise an AuthResetTask for the given talk group is
     * launched.
     */
    public final void resetAuthThread(int talkGroup) {
        if (!stopping.getAndSet(false)) {
            return;
        }
        Thread t = this.authThread;
        this.authThread = null;
        if (t != null && t.isAlive()) {
            try { t.join(600L); } catch (InterruptedException ignored) {}
        } else {
            AuthResetTask task = new AuthResetTask(this, talkGroup, null);
            KotlinHelpers.launch(scope, 0, task, 3);
        }
    }

    /**
     * Returns true only when a write returns a non-negative count. A negative result triggers one
     * rebuild, play and retry; an exception rebuilds the track but still returns false, so that
     * frame is lost.
     */
    public final boolean writeAudio(byte[] pcm) {
        boolean ready = ensurePlaying();
        boolean written = false;
        if (!ready) {
            return false;
        }
        AudioTrack t = this.audioTrack;
        if (t == null) {
            return false;
        }
        try {
            int result = t.write(pcm, 0, pcm.length);
            if (result < 0) {
                Log.w("UsrpAudioClient", "AudioTrack write error=" + result + ", recreating");
                createAudioTrack();
                AudioTrack recreated = this.audioTrack;
                if (recreated == null) {
                    return false;
                }
                recreated.play();
                if (recreated.write(pcm, 0, pcm.length) < 0) {
                    return written;
                }
            }
            written = true;
        } catch (Exception e) {
            Log.w("UsrpAudioClient", "AudioTrack write exception: " + e.getMessage() + ", recreating");
            createAudioTrack();
        }
        return written;
    }

    /**
     * The "UsrpRxPlayer" thread (CarouselPostRunnable kind 18): plays queued 8 kHz frames, upsampled
     * to the track's rate at rxVolume, until disconnect or interrupt.
     */
    public static void playQueue(UsrpAudioClient client) {
        AudioResampler resampler = new AudioResampler();
        while (client.connected.get() && !Thread.currentThread().isInterrupted()) {
            byte[] frame;
            try {
                frame = client.audioQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            // Skips the empty wake-up frame from disconnect so the loop condition is checked
            // again.
            if (frame.length == 0) continue;
            byte[] out = resampler.upsample(frame, client.sampleRate, client.rxVolume / 100.0F);
            synchronized (client.audioLock) {
                client.writeAudio(out);
            }
        }
    }

    /**
     * Only releaseTrack compares against this: flush runs when the SDK level is above it.
     */
    private static final int VER_LIMIT_FOR_KERMIT = 22;
}
