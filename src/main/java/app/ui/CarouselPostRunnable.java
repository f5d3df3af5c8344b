package app.ui;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Posted runnables, chosen by kind. 15: focuses the channel dialog's target row after show().
 * 17: plays the settings tone preview.
 */
public final class CarouselPostRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CarouselPostRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 17: {
                // Tone preview: plays the style FrameListUtils.applyToneStyle chose (target is its key).
                ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
                tone.startTone(FrameListUtils.toneStyle, 250);
                new Handler(Looper.getMainLooper()).postDelayed(tone::release, 400);
                break;
            }
            case 18:
                UsrpAudioClient.playQueue((UsrpAudioClient) target);
                break;
            case 15:
            default: {
                Object row = ((ActiveKeyHolder) target).key;
                if (row instanceof View) {
                    ((View) row).requestFocus();
                }
                break;
            }
        }
    }
}
