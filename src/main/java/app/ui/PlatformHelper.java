/*
 * Static one-line wrappers around audio track, keystore, layer drawable and text layout calls. The
 * builder methods return the builder they change, so calls can be chained, for example
 * newKeyGenSpecBuilder followed by setAes256KeySize.
 */
package app.ui;

import android.graphics.drawable.LayerDrawable;
import android.media.AudioTrack;
import android.security.keystore.KeyGenParameterSpec;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.view.Gravity;

public abstract class PlatformHelper {
    public static AudioTrack.Builder newAudioTrackBuilder() {
        return new AudioTrack.Builder();
    }

    public static AudioTrack.Builder setStreamMode(AudioTrack.Builder builder) {
        // Mode 1 is AudioTrack.MODE_STREAM: audio is written to the track in pieces while it plays
        // instead of being loaded once.
        return builder.setTransferMode(1);
    }

    // Purposes 3 = encrypt | decrypt
    public static KeyGenParameterSpec.Builder newKeyGenSpecBuilder() {
        // The alias is fixed, so every spec built here names the same keystore entry.
        return new KeyGenParameterSpec.Builder("talkdmr_aes_gcm_v1", 3);
    }

    public static KeyGenParameterSpec.Builder setAes256KeySize(KeyGenParameterSpec.Builder builder) {
        return builder.setKeySize(256);
    }

    /**
     * Empty, as is doNothing below; calling either has no effect.
     */
    public static void noOp() {}

    public static void centerSecondLayer(LayerDrawable drawable) {
        // Index 1 is the second layer, so the drawable must hold at least two layers, here and in
        // setSecondLayerSize.
        drawable.setLayerGravity(1, Gravity.CENTER);
    }

    public static void setSecondLayerSize(LayerDrawable drawable, int width, int height) {
        drawable.setLayerSize(1, width, height);
    }

    public static void setTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirectionHeuristic) {
        builder.setTextDirection(textDirectionHeuristic);
    }

    public static void doNothing() {}
}
