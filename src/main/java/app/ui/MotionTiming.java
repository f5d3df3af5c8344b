/*
 * Holds one animation's timing: start delay, duration, easing curve, and repeat count and mode.
 */
package app.ui;

import android.animation.TimeInterpolator;

/** Material MotionTiming. */
public final class MotionTiming {
    public long delay;
    public long duration;
    public TimeInterpolator interpolator;
    public int repeatCount;
    public int repeatMode;
}
