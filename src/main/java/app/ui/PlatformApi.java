/*
 * Static one-call wrappers around Android APIs newer than the oldest platform versions.
 * Notification channels, low-latency AudioTrack mode, clipOutRect, Configuration.colorMode and
 * startForegroundService need API 26, and RECEIVER_EXPORTED needs API 33.
 */
package app.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.AudioAttributes;
import android.media.AudioTrack;

import id.dmr.pocbrandmeister.MainActivity;
import id.dmr.pocbrandmeister.PocPttHelperReceiver;

public abstract class PlatformApi {

    public static NotificationChannel createRadioChannel() {
        // Low importance lets the radio service notification appear without making a sound.
        return new NotificationChannel("dmr_poc_radio_channel", "DMR PoC Radio Service", NotificationManager.IMPORTANCE_LOW);
    }

    public static AudioTrack.Builder setLowLatency(AudioTrack.Builder builder) {
        return builder.setPerformanceMode(AudioTrack.PERFORMANCE_MODE_LOW_LATENCY);
    }

    /**
     * Empty; calling it has no effect.
     */
    public static void reserved() {}

    public static void enableChannelLights(NotificationChannel channel) {
        channel.enableLights(true);
    }

    public static void setChannelSound(NotificationChannel channel, AudioAttributes audioAttributes) {
        // A null sound URI makes the channel silent, while the audio attributes are still recorded
        // on it.
        channel.setSound(null, audioAttributes);
    }

    public static void registerExportedReceiver(Context context, PocPttHelperReceiver receiver, IntentFilter filter) {
        // RECEIVER_EXPORTED lets broadcasts from other apps reach the PTT helper receiver.
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    public static void clipOutCanvasRect(Canvas canvas, RectF clipRect) {
        canvas.clipOutRect(clipRect);
    }

    public static void startForegroundService(MainActivity activity, Intent intent) {
        activity.startForegroundService(intent);
    }

    public static NotificationChannel createStatusChannel() {
        // Default importance for the PTT status channel, above the radio service channel's low
        // importance.
        return new NotificationChannel("led_notification_channel", "PTT Status", NotificationManager.IMPORTANCE_DEFAULT);
    }

    public static void disableVibration(NotificationChannel channel) {
        channel.enableVibration(false);
    }

    public static void hideBadge(NotificationChannel channel) {
        channel.setShowBadge(false);
    }
}
