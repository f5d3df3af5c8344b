/*
 * Runs one of two jobs on a background thread, chosen by mode. Mode 0 transmits live microphone
 * audio as voice packets over the client's UDP socket. It first finds a working AudioRecord, then
 * sends the opening header twice and streams 20 ms frames through the client's audio processor and
 * HomebrewClient.encodeVoice. It can add shuffled pad frames before and after the speech, then
 * sends the closing header twice. The client's running and txActive flags, set elsewhere, end the
 * loops, and two IntRef counters carry encoder position across every encodeVoice call. Any other
 * mode sends two calls 450 ms apart.
 */
package app.ui;

import android.media.AudioRecord;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;
import android.os.Process;
import android.util.Log;

import id.dmr.pocbrandmeister.DmrRadioService;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import kotlin.jvm.internal.Ref;
import kotlin.random.Random;

public final class HomebrewTxTask implements Runnable {
    /**
     * Mode 0 selects the transmit path; every other value runs the two-call sequence in the
     * default branch.
     */
    public final int mode;
    public final HomebrewClient client;
    public final int destId;

    public HomebrewTxTask(HomebrewClient client, int destId, int mode) {
        this.mode = mode;
        this.client = client;
        this.destId = destId;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                HomebrewClient client = this.client;
                int destId = this.destId;
                // Audio priority, so capture and the 20 ms pacing are less likely to
                // be starved by other threads.
                Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                // With no socket or server address the task returns before any AudioRecord exists,
                // so it has nothing to release.
                DatagramSocket socket = client.socket;
                if (socket == null) {
                    return;
                }
                InetAddress address = client.serverAddress;
                if (address == null) {
                    return;
                }
                int dmr_port = client.serverPort;
                // Rates are tried from highest to lowest. The rate that succeeds later fixes the
                // byte size of each captured frame.
                int[] sampleRates = {48000, 16000, 8000};
                // Audio sources tried in order: 6, then 1
                int[] sources = {6, 1};
                int sampleRate = sampleRates[0];
                AudioRecord candidate = null;
                OUTER:
                for (int source : sources) {
                    for (int rate : sampleRates) {
                        // 16 and 2 are the AudioFormat values for mono input and 16-bit PCM. A
                        // result of zero or less means this rate cannot be used, so the
                        // combination is skipped.
                        int minBuf = AudioRecord.getMinBufferSize(rate, 16, 2);
                        if (minBuf > 0) {
                            // The buffer is at least twice the minimum and at least one second of
                            // 16-bit mono audio. At 48000 Hz that is 96000 bytes unless twice the
                            // minimum is larger.
                            int bufSize = Math.max(minBuf * 2, rate * 2);
                            try {
                                AudioRecord record = new AudioRecord(source, rate, 16, 2, bufSize);
                                // State 1 is STATE_INITIALIZED. Any other state releases the
                                // record at once, and a constructor exception is swallowed, so the
                                // next combination is tried either way.
                                if (record.getState() == 1) {
                                    candidate = record;
                                    sampleRate = rate;
                                    Log.i("DmrHomebrewAudio",
                                            "TX AudioRecord initialized: src=" + source + " rate=" + rate
                                            + " buf=" + bufSize);
                                    // Leaving both loops at the first success means source 6 at
                                    // 48000 Hz wins whenever it works.
                                    break OUTER;
                                }
                                record.release();
                            } catch (final Exception ignored) {
                            }
                        }
                    }
                }
                var audioRecord = candidate;
                int effectSampleRate = sampleRate;
                // No combination worked, so clear txActive, end TX on screen and leave.
                if (audioRecord == null) {
                    Log.e("DmrHomebrewAudio", "Failed to initialize TX AudioRecord");
                    client.txActive.set(false);
                    ((DmrRadioService) client.callback).setTxState(0);
                    return;
                }
                // One random value is passed unchanged to every header, voice and terminator send
                // of this transmission.
                int seq = Random.Default.nextInt();
                // Holds 20 ms of 16-bit mono audio: 48000 / 50 * 2 = 1920 bytes, and at 8000 Hz it
                // is 320 bytes.
                int frameSizeBytes = effectSampleRate / 50 * 2;
                var audioBytes = new byte[frameSizeBytes];
                // Only the first 320 bytes of processed output are read, as 160 samples, whatever
                // the capture rate was.
                var audioShorts = new short[160];
                // These scratch buffers are reused by every encodeVoice call. vfFrames groups the
                // same three arrays, so writes through either name are seen by both.
                var vfA = new byte[9];
                var vfB = new byte[9];
                var vfC = new byte[9];
                var vfFrames = new byte[][] {vfA, vfB, vfC};
                var vfAmbe = new byte[33];
                AudioEffect noiseSuppressor = null;
                // The software processor follows the same setting as the hardware suppressor.
                // resetAll clears any state left from an earlier transmission.
                client.audioProcessor.adaptive = client.noiseSuppression;
                client.audioProcessor.resetAll();
                if (client.noiseSuppression) {
                    try {
                        if (NoiseSuppressor.isAvailable()) {
                            // The suppressor is attached to this recording's session. If create
                            // returns null, noiseSuppressor stays null and the log prints null.
                            // Any exception is only logged, and transmission goes on without it.
                            AudioEffect created = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                            if (created != null) {
                                created.setEnabled(true);
                            }
                            noiseSuppressor = created;
                            Log.i("DmrHomebrewAudio", "Hardware NoiseSuppressor enabled=" + (noiseSuppressor != null ? Boolean.valueOf(noiseSuppressor.getEnabled()) : null));
                        }
                    } catch (final Exception e) {
                        Log.w("DmrHomebrewAudio", "Hardware NoiseSuppressor unavailable: " + e.getMessage());
                    }
                }
                // Destination 9990 is sent as a private call. The flag goes into both link-control
                // blocks and sets the call bit below.
                boolean isPrivateCall = destId == 9990;
                try {
                    try {
                        byte[] header = PacketBuilder.buildLc(client.radioId, destId, false, isPrivateCall);
                        // 128: second timeslot, 64: private call
                        int slotBit = client.timeslot == 2 ? 128 : 0;
                        int callBit = isPrivateCall ? 64 : 0;
                        int flags = slotBit | callBit;
                        // Example: timeslot 2 to a group gives 128 | 0 | 0x21 = 0xA1 (161), and
                        // timeslot 1 private gives 64 | 0x21 = 0x61 (97). The terminator uses the
                        // same flags with 0x22.
                        int dmr_header = flags | 0x21;
                        client.sendVoice(socket, address, dmr_port, destId, seq, dmr_header, header);
                        // The header goes out twice, 20 ms apart, and recording starts only after
                        // both sends.
                        Thread.sleep(20L);
                        client.sendVoice(socket, address, dmr_port, destId, seq, dmr_header, header);
                        audioRecord.startRecording();
                        // These are IntRefs so encodeVoice can advance them and the next call sees
                        // the new values. Both start at 0, and the silence loop below waits for
                        // counter to return there.
                        Ref.IntRef counter = new Ref.IntRef();
                        Ref.IntRef counter2 = new Ref.IntRef();
                        if (client.usePadFrames) {
                            // A copy is shuffled, so the client's padFrames list keeps its order.
                            // The final true marks pad frames, while live audio passes false.
                            ArrayList<short[]> leadIn = new ArrayList<>(client.padFrames);
                            Collections.shuffle(leadIn);
                            for (short[] vfFrame : leadIn) {
                                if (!client.running.get() || !client.txActive.get()) {
                                    break;
                                }
                                HomebrewClient.encodeVoice(
                                    vfFrames,
                                    counter,
                                    vfA,
                                    vfB,
                                    vfC,
                                    counter2,
                                    vfAmbe,
                                    slotBit,
                                    callBit,
                                    client,
                                    socket,
                                    address,
                                    dmr_port,
                                    destId,
                                    seq,
                                    vfFrame,
                                    true);
                            }
                        }
                        while (client.running.get() && client.txActive.get()) {
                            // read blocks until a frame is available. A negative error code or
                            // zero is ignored and the loop simply reads again.
                            int read = audioRecord.read(audioBytes, 0, frameSizeBytes);
                            if (read > 0) {
                                if (read < frameSizeBytes) {
                                    // A short read is zero-filled so bytes from the previous frame
                                    // are not processed again.
                                    Arrays.fill(audioBytes, read, frameSizeBytes, (byte) 0);
                                }
                                // micGain is a percentage: 100 gives a factor of 1.0 and 150 gives
                                // 1.5. Output shorter than 320 bytes is dropped rather than
                                // encoded.
                                final byte[] processed = client.audioProcessor.processInput(audioBytes, effectSampleRate, client.micGain / 100.0F);
                                if (processed.length >= 320) {
                                    // little-endian 16-bit PCM to samples
                                    for (int n = 0; n < 160; n++) {
                                        final int n2 = n * 2;
                                        // The high byte is sign-extended and the low byte masked.
                                        // Bytes 0x34, 0x12 give 0x1234, and 0x00, 0xFF give -256.
                                        audioShorts[n] = (short)(((int)processed[n2 + 1] << 8) | ((int)processed[n2] & 0xFF));
                                    }
                                    // onTxAudio and encodeVoice get the same array, which the next
                                    // frame overwrites.
                                    client.onTxAudio(audioShorts);
                                    HomebrewClient.encodeVoice(
                                        vfFrames,
                                        counter,
                                        vfA,
                                        vfB,
                                        vfC,
                                        counter2,
                                        vfAmbe,
                                        slotBit,
                                        callBit,
                                        client,
                                        socket,
                                        address,
                                        dmr_port,
                                        destId,
                                        seq,
                                        audioShorts,
                                        false);
                                }
                            }
                        }
                        // This runs after TX is released, but not if the client has shut down. The
                        // silence loop ends only when encodeVoice brings counter.element back to 0.
                        if (client.usePadFrames && client.running.get()) {
                            // An all-zero frame is fed until counter wraps to 0, so the tail
                            // padding starts where the counter began.
                            final short[] silenceFrame = new short[160];
                            while (counter.element != 0) {
                                HomebrewClient.encodeVoice(
                                    vfFrames,
                                    counter,
                                    vfA,
                                    vfB,
                                    vfC,
                                    counter2,
                                    vfAmbe,
                                    slotBit,
                                    callBit,
                                    client,
                                    socket,
                                    address,
                                    dmr_port,
                                    destId,
                                    seq,
                                    silenceFrame,
                                    true);
                            }
                            // txActive has normally just gone false to end the live loop, so only
                            // running is checked here.
                            ArrayList<short[]> tail = new ArrayList<>(client.padFrames);
                            Collections.shuffle(tail);
                            for (short[] vfFrame : tail) {
                                if (!client.running.get()) {
                                    break;
                                }
                                HomebrewClient.encodeVoice(
                                    vfFrames,
                                    counter,
                                    vfA,
                                    vfB,
                                    vfC,
                                    counter2,
                                    vfAmbe,
                                    slotBit,
                                    callBit,
                                    client,
                                    socket,
                                    address,
                                    dmr_port,
                                    destId,
                                    seq,
                                    vfFrame,
                                    true);
                            }
                        }
                        // The terminator is sent on every path that reaches here, padded or not:
                        // link control with the end flag, then two sends 20 ms apart.
                        byte[] arrayEnd = PacketBuilder.buildLc(client.radioId, destId, true, isPrivateCall);
                        int endHeader = flags | 0x22;
                        client.sendVoice(socket, address, dmr_port, destId, seq, endHeader, arrayEnd);
                        Thread.sleep(20L);
                        client.sendVoice(socket, address, dmr_port, destId, seq, endHeader, arrayEnd);
                    } catch (final Exception e4) {
                        Log.w("DmrHomebrewAudio", "TX loop error: " + e4.getMessage());
                    }
                } finally {
                    // Each release has its own try, so one failing step does not skip the rest. TX
                    // state is set to 0 on every path once a recording was created.
                    if (noiseSuppressor != null) {
                        try {
                            noiseSuppressor.release();
                        } catch (final Exception e3) {
                        }
                    }
                    try {
                        audioRecord.stop();
                    } catch (final Exception ignored) {
                    }
                    try {
                        audioRecord.release();
                    } catch (final Exception ignored) {
                    }
                    ((DmrRadioService) client.callback).setTxState(0);
                }
                return;
            }
            default: {
                // A call to 4000 goes out, then after 450 ms a call to destId, each with 0 and
                // false. Failures, including an interrupt, end the task silently.
                int destId = this.destId;
                HomebrewClient client = this.client;
                try {
                    client.sendCall(4000, 0L, false);
                    Thread.sleep(450L);
                    client.sendCall(destId, 0L, false);
                } catch (final Exception ignored) {
                }
                return;
            }
        }
    }
}
