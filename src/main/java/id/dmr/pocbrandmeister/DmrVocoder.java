/*
 * Converts between 160-sample 16-bit PCM frames and 9-byte AMBE FEC frames, either through JNI in
 * this process or through a separate helper executable. init reads two image files from the app
 * assets, then tries to load the native library and run nativeInit; if either step fails, it
 * spawns the helper and sends it the images. The ready and isolated flags then route encodeFec and
 * decodeFec to the native calls or to a byte protocol over the helper's stdin and stdout. Each
 * helper request is one command byte plus a payload, and each reply starts with a status byte
 * where 0 means success. The helper process, its streams and the reusable request/response buffers
 * are shared static state guarded by lock, and init must succeed before encoding or decoding can
 * return true.
 */
package id.dmr.pocbrandmeister;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Native vocoder wrapper.
 *
 * Loads md380fw.img and md380ram.img from assets, then provides
 * encodeFec / decodeFec via JNI, or through an isolated helper process
 * when the in-process init fails.
 *
 * Call {@link #init} once before use.
 */
public final class DmrVocoder {

    /**
     * Single shared instance; init synchronizes on it, while all helper state is static and shared
     * regardless of instance.
     */
    public static final DmrVocoder INSTANCE = new DmrVocoder();

    private static final String TAG = "DmrVocoder";

    /**
     * The three flags are volatile so encodeFec and decodeFec see what init set without taking a
     * lock.
     */
    public static volatile boolean nativeLoaded = false;
    public static volatile boolean ready        = false;
    public static volatile boolean isolated     = false;
    /**
     * Guards the helper fields and the four shared buffers; startHelper re-enters it from inside
     * the encode/decode blocks, which Java monitors allow.
     */
    public static final Object lock = new Object();
    public static Process helperProcess;
    public static BufferedInputStream helperIn;
    public static BufferedOutputStream helperOut;
    /**
     * The images are kept after init so a dead helper can be restarted with the same data.
     */
    public static byte[] firmware;
    public static byte[] ram;
    public static String helperPath;
    /**
     * Command byte plus 160 samples at 2 bytes each, so 321 bytes; all four buffers are reused
     * across calls, so they are only touched under lock.
     */
    public static final byte[] encodeRequest = new byte[1 + 160 * 2];
    public static final byte[] encodeResponse = new byte[1 + 9];
    public static final byte[] decodeRequest = new byte[1 + 9];
    public static final byte[] decodeResponse = new byte[1 + 160 * 2];

    /**
     * Returns 0 on success; init treats any other value as a reason to fall back to the helper.
     */
    private native int nativeInit(byte[] firmware, byte[] ram);
    private native boolean nativeEncodeFec(short[] pcm160, byte[] ambe9Out);
    private native boolean nativeDecodeFec(byte[] ambe9In, short[] pcm160);

    /**
     * Load firmware + RAM from the provided assets into the native vocoder.
     * Returns true on success.
     */
    public synchronized boolean init(Context context) {
        // Once ready is set, later calls return immediately and the mode stays fixed.
        if (ready) return true;
        try {
            Context app = context.getApplicationContext();
            AssetManager am = app.getAssets();

            // The null checks keep images loaded by an earlier, partly failed init, so a retry
            // does not re-read them.
            if (firmware == null) {
                try (InputStream fw = am.open("md380fw.img")) {
                    firmware = fw.readAllBytes();
                }
            }
            if (ram == null) {
                try (InputStream rm = am.open("md380ram.img")) {
                    ram = rm.readAllBytes();
                }
            }
            // The path must be set before startHelper runs, because startHelper returns false when
            // it is null.
            helperPath = new File(app.getApplicationInfo().nativeLibraryDir,
                    "libdmrvocoder_helper.so").getAbsolutePath();
            // UnsatisfiedLinkError is an Error, so catching Throwable lets a missing library fall
            // through to the helper path.
            if (!nativeLoaded) {
                try {
                    System.loadLibrary("dmrvocoder");
                    nativeLoaded = true;
                } catch (Throwable t) {
                    Log.e(TAG, "Failed to load libdmrvocoder.so: " + t.getMessage(), t);
                }
            }

            if (nativeLoaded) {
                int rc = nativeInit(firmware, ram);
                if (rc == 0) {
                    isolated = false;
                    ready = true;
                    Log.i(TAG, "Vocoder ready mode=IN_PROCESS (fw=" + firmware.length + ", ram=" + ram.length + ")");
                    return true;
                }
                Log.w(TAG, "In-process nativeInit rc=" + rc + " -> switching to isolated helper process");
            }

            // Reached when the library did not load or nativeInit returned nonzero.
            if (startHelper(firmware, ram)) {
                isolated = true;
                ready = true;
                Log.i(TAG, "Vocoder ready mode=ISOLATED_HELPER (fw=" + firmware.length + ", ram=" + ram.length + ")");
                return true;
            }

            Log.e(TAG, "Both in-process and isolated helper vocoder init failed");
            return false;
        } catch (Throwable t) {
            Log.e(TAG, "init failed: " + t.getMessage(), t);
            return false;
        }
    }

    /**
     * Decode a single 9-byte AMBE FEC frame to 160 PCM samples (16-bit).
     *
     * @param ambe9 9-byte FEC-encoded AMBE frame
     * @param pcm   output buffer, must be at least 160 shorts
     * @return true on success
     */
    public boolean decodeFec(byte[] ambe9, short[] pcm) {
        if (!ready) return false;
        if (!isolated) return nativeDecodeFec(ambe9, pcm);

        // Only the helper path checks sizes here; the native path receives the arrays unchecked.
        if (ambe9.length < 9 || pcm.length < 160) return false;
        synchronized (lock) {
            // Up to two tries: a short reply, a nonzero status or an I/O error closes the helper,
            // the next pass restarts it from the cached images, and a second failure returns
            // false.
            for (int attempt = 0; attempt < 2; attempt++) {
                if (helperProcess == null || helperIn == null || helperOut == null) {
                    if (firmware == null || ram == null || !startHelper(firmware, ram)) return false;
                }
                try {
                    BufferedOutputStream out = helperOut;
                    if (out == null) return false;
                    BufferedInputStream in = helperIn;
                    if (in == null) return false;
                    // Command 3 is decode.
                    decodeRequest[0] = 3;
                    System.arraycopy(ambe9, 0, decodeRequest, 1, 9);
                    out.write(decodeRequest, 0, decodeRequest.length);
                    out.flush();

                    int off = 0;
                    // read may return fewer bytes than asked; 0 or -1 (the helper closed its
                    // output) stops the loop with off short of the full length.
                    while (off < decodeResponse.length) {
                        int r = in.read(decodeResponse, off, decodeResponse.length - off);
                        if (r <= 0) break;
                        off += r;
                    }
                    if (off == decodeResponse.length && decodeResponse[0] == 0) {
                        for (int i = 0; i < 160; i++) {
                            int lo = decodeResponse[1 + i * 2] & 0xFF;
                            // hi stays a signed byte so the sign carries into the sample: bytes FE
                            // FF give lo=254, hi=-1, and (-1<<8)|254 = -2.
                            int hi = decodeResponse[1 + i * 2 + 1];
                            pcm[i] = (short) ((hi << 8) | lo);
                        }
                        return true;
                    }
                    // Dropping the helper after a bad reply stops leftover bytes from misaligning
                    // the next request's reply.
                    closeHelper();
                } catch (Throwable t) {
                    closeHelper();
                }
            }
            return false;
        }
    }

    /**
     * Encode 160 PCM samples (16-bit) to a 9-byte AMBE FEC frame.
     *
     * @param ambe9  output buffer, must be at least 9 bytes
     * @param pcm160 160 input samples
     * @return true on success
     */
    public boolean encodeFec(byte[] ambe9, short[] pcm160) {
        if (!ready) return false;
        // The native call takes PCM first and the output second, the reverse of this method's
        // parameters.
        if (!isolated) return nativeEncodeFec(pcm160, ambe9);

        if (pcm160.length < 160 || ambe9.length < 9) return false;
        synchronized (lock) {
            for (int attempt = 0; attempt < 2; attempt++) {
                if (helperProcess == null || helperIn == null || helperOut == null) {
                    if (firmware == null || ram == null || !startHelper(firmware, ram)) return false;
                }
                try {
                    BufferedOutputStream out = helperOut;
                    if (out == null) return false;
                    BufferedInputStream in = helperIn;
                    if (in == null) return false;
                    // Command 2 is encode.
                    encodeRequest[0] = 2;
                    for (int i = 0; i < 160; i++) {
                        short s = pcm160[i];
                        // Little-endian: sample -2 (0xFFFE) is written as FE then FF.
                        encodeRequest[1 + i * 2] = (byte) (s & 0xFF);
                        encodeRequest[1 + i * 2 + 1] = (byte) ((s >>> 8) & 0xFF);
                    }
                    out.write(encodeRequest, 0, encodeRequest.length);
                    out.flush();

                    int off = 0;
                    while (off < encodeResponse.length) {
                        int r = in.read(encodeResponse, off, encodeResponse.length - off);
                        if (r <= 0) break;
                        off += r;
                    }
                    // The 9 frame bytes follow the status byte.
                    if (off == encodeResponse.length && encodeResponse[0] == 0) {
                        System.arraycopy(encodeResponse, 1, ambe9, 0, 9);
                        return true;
                    }
                    closeHelper();
                } catch (Throwable t) {
                    closeHelper();
                }
            }
            return false;
        }
    }

    /**
     * Starts the helper process and sends it the INIT command (0x01) with
     * the firmware and RAM images; the helper answers a single status byte.
     */
    public static boolean startHelper(byte[] firmware, byte[] ram) {
        // The whole start-up runs under lock so no encode or decode can use half-set streams.
        synchronized (lock) {
            // Any previous helper is torn down first, so only one helper process is held at a
            // time.
            closeHelper();
            if (helperPath == null) return false;
            File helper = new File(helperPath);
            if (!helper.exists()) {
                Log.e(TAG, "Helper binary missing: " + helperPath);
                return false;
            }
            Process process = null;
            try {
                process = new ProcessBuilder(helperPath)
                        .redirectErrorStream(false)
                        .start();
                BufferedOutputStream out = new BufferedOutputStream(process.getOutputStream(), 8192);
                BufferedInputStream in = new BufferedInputStream(process.getInputStream(), 8192);
                // INIT layout: 0x01, firmware length as little-endian int32, firmware bytes, RAM
                // length, RAM bytes.
                out.write(0x01);
                writeInt32(out, firmware.length);
                out.write(firmware);
                writeInt32(out, ram.length);
                out.write(ram);
                out.flush();

                // Blocks until the helper answers; -1 (the helper exited) counts as failure, like
                // any nonzero status.
                int status = in.read();
                if (status == 0) {
                    // The streams are published only after status 0, so callers can treat null
                    // fields as "no helper running".
                    helperProcess = process;
                    helperIn = in;
                    helperOut = out;
                    return true;
                }
                Log.e(TAG, "Helper INIT failed status=" + status);
                try {
                    process.destroy();
                } catch (Exception ignored) {}
                return false;
            } catch (Throwable t) {
                Log.e(TAG, "Failed to start helper process: " + t.getMessage(), t);
                closeHelper();
                if (process != null) process.destroy();
                return false;
            }
        }
    }

    /**
     * Takes no lock itself; in the shown code it is called only from paths that already hold lock.
     * Each close has its own try, so one failure does not skip the rest, and nulling the fields
     * makes callers restart the helper.
     */
    public static void closeHelper() {
        try {
            if (helperOut != null) helperOut.close();
        } catch (Exception ignored) {}
        try {
            if (helperIn != null) helperIn.close();
        } catch (Exception ignored) {}
        try {
            if (helperProcess != null) helperProcess.destroy();
        } catch (Exception ignored) {}
        helperOut = null;
        helperIn = null;
        helperProcess = null;
    }

    /** Writes a 32-bit little-endian integer. */
    public static void writeInt32(BufferedOutputStream out, int value) throws IOException {
        // Example: 0x00012345 is written as bytes 45 23 01 00.
        out.write(value & 0xFF);
        out.write((value >>> 8) & 0xFF);
        out.write((value >>> 16) & 0xFF);
        out.write((value >>> 24) & 0xFF);
    }
}
