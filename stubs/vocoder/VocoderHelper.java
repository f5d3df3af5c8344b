// Stand-in for the vocoder helper executable DmrVocoder starts (<nativeLibraryDir>/libdmrvocoder_helper.so):
// speaks its stdin/stdout protocol byte for byte (INIT / ENCODE / DECODE, status byte first). It is no
// codec: ENCODE keeps only the level (RMS) of each 20 ms frame in the 9 bytes, DECODE gives back a
// 500 Hz tone of that level (silence stays silence). Started through the launcher script install() writes.
package vocoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class VocoderHelper {

    public static final String HELPER_NAME = "libdmrvocoder_helper.so";

    public static void main(String[] args) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(System.in, 8192));
            BufferedOutputStream out = new BufferedOutputStream(System.out, 8192);
            byte[] pcmBytes = new byte[320];
            byte[] ambe = new byte[9];
            short[] pcm = new short[160];
            while (true) {
                int cmd = in.read();
                if (cmd < 0) return;
                switch (cmd) {
                    case 1: // INIT: u32 LE length + firmware, u32 LE length + ram
                        skipBlob(in);
                        skipBlob(in);
                        out.write(0);
                        break;
                    case 2: // ENCODE: 160 x s16 LE -> status + 9 bytes
                        in.readFully(pcmBytes);
                        for (int i = 0; i < 160; i++) pcm[i] = (short) ((pcmBytes[2 * i] & 0xff) | pcmBytes[2 * i + 1] << 8);
                        out.write(0);
                        out.write(encode(pcm));
                        break;
                    case 3: // DECODE: 9 bytes -> status + 160 x s16 LE
                        in.readFully(ambe);
                        short[] s = decode(ambe);
                        out.write(0);
                        for (short v : s) {
                            out.write(v & 0xff);
                            out.write((v >> 8) & 0xff);
                        }
                        break;
                    default: // unknown command: a failed status, the caller then restarts the helper
                        out.write(1);
                        out.flush();
                        return;
                }
                out.flush();
            }
        } catch (EOFException e) {
            // stdin closed mid-request: exit quietly
        } catch (IOException e) {
            // stdout closed: exit quietly
        }
    }

    private static void skipBlob(DataInputStream in) throws IOException {
        int len = in.read() | in.read() << 8 | in.read() << 16 | in.read() << 24;
        if (len < 0) throw new EOFException();
        in.readFully(new byte[len]);
    }

    /** 9 bytes: the frame's RMS level as u16 BE in bytes 0-1, the rest zero. */
    public static byte[] encode(short[] pcm) {
        double sum = 0;
        for (int i = 0; i < 160; i++) sum += (double) pcm[i] * pcm[i];
        int rms = (int) Math.min(32767, Math.round(Math.sqrt(sum / 160)));
        byte[] out = new byte[9];
        out[0] = (byte) (rms >> 8);
        out[1] = (byte) rms;
        return out;
    }

    /** 160 samples of a 500 Hz tone whose RMS is the level in the 9 bytes (0 gives silence). */
    public static short[] decode(byte[] ambe) {
        int rms = (ambe[0] & 0xff) << 8 | ambe[1] & 0xff;
        short[] out = new short[160];
        double peak = rms * Math.sqrt(2);
        for (int i = 0; i < 160; i++) {
            long v = Math.round(peak * Math.sin(2 * Math.PI * 500 * i / 8000.0));
            out[i] = (short) Math.max(-32768, Math.min(32767, v));
        }
        return out;
    }

    /**
     * Writes the launcher script as {@code <nativeLibraryDir>/libdmrvocoder_helper.so} (executable),
     * running this class with the current java and the class path this class was loaded from.
     */
    public static File install(File nativeLibraryDir) {
        nativeLibraryDir.mkdirs();
        File script = new File(nativeLibraryDir, HELPER_NAME);
        String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
        String text = "#!/bin/sh\n"
                + "# Stand-in for the vocoder helper executable (see vocoder.VocoderHelper).\n"
                + "unset JAVA_TOOL_OPTIONS _JAVA_OPTIONS JDK_JAVA_OPTIONS\n"
                + "exec '" + java + "' -Xshare:auto -XX:TieredStopAtLevel=1 -Xmx32m -cp '" + classPath() + "' vocoder.VocoderHelper\n";
        try {
            Files.write(script.toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        script.setExecutable(true, false);
        return script;
    }

    /** The directory or jar this class came from, else the JVM's class path. */
    static String classPath() {
        try {
            java.security.CodeSource src = VocoderHelper.class.getProtectionDomain().getCodeSource();
            if (src != null) {
                File f = new File(src.getLocation().toURI());
                if (f.exists() && (f.isDirectory() || f.getName().endsWith(".jar"))
                        && (f.isFile() || new File(f, "vocoder/VocoderHelper.class").exists())) return f.getAbsolutePath();
            }
        } catch (Exception ignored) {
        }
        return System.getProperty("java.class.path");
    }
}
