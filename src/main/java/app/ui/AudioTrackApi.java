package app.ui;

import android.media.AudioTrack;
import android.os.Build;

/** AudioTrack.Builder calls (API 23+) for the USRP playback track. */
public final class AudioTrackApi {
    private AudioTrackApi() {
    }

    public static void ensureAvailable() {
        if (Build.VERSION.SDK_INT < 23) {
            throw new UnsupportedOperationException("AudioTrack.Builder needs API 23");
        }
    }

    public static AudioTrack.Builder newBuilder() {
        return new AudioTrack.Builder();
    }

    /** Streaming mode, low latency where the platform has it (API 26+). */
    public static AudioTrack.Builder applyDefaults(AudioTrack.Builder builder) {
        builder.setTransferMode(AudioTrack.MODE_STREAM);
        return Build.VERSION.SDK_INT >= 26 ? PlatformApi.setLowLatency(builder) : builder;
    }
}
