package app.ui;

import android.content.Context;
import android.media.ToneGenerator;
import android.util.TypedValue;

import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Merged statics: coroutine resume and thread-context helpers, WindowInsetsCompat.Type.indexOf
 * (bitIndex) and the theme attribute lookups of MaterialAttributes / MaterialColors. Open with a
 * public constructor, as the holders that extend it need.
 */
public class FrameListUtils {
    public FrameListUtils() {
    }

    /** The tone (a ToneGenerator tone type) of the chosen tone style, as applyToneStyle set it. */
    public static volatile int toneStyle = ToneGenerator.TONE_PROP_BEEP2;

    /** Settings tone style key to its tone; an unknown key gives the "motorola" tone. */
    public static int toneStyleFromKey(String key) {
        if ("kenwood".equals(key)) return ToneGenerator.TONE_PROP_ACK;
        if ("hytera".equals(key)) return ToneGenerator.TONE_PROP_BEEP;
        return ToneGenerator.TONE_PROP_BEEP2;
    }

    public static void applyToneStyle(int style) {
        toneStyle = style;
    }

    /** Resumes the continuation with the result (onCancellation is not used by the caller). */
    public static void resumeCancellableWith(Continuation continuation, Object result, EventSink onCancellation) {
        continuation.resumeWith(result);
    }

    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldState) {
        ThreadContextKt.restoreThreadContext(context, oldState);
    }

    /** WindowInsetsCompat.Type.indexOf: the index of a single inset type bit (1..256). */
    public static int bitIndex(int type) {
        if (type < 1 || type > 256 || Integer.bitCount(type) != 1) {
            throw new IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=" + type);
        }
        return Integer.numberOfTrailingZeros(type);
    }

    /** MaterialAttributes.resolveBoolean. */
    public static boolean resolveBoolean(Context context, int attr, boolean defaultValue) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_BOOLEAN) {
            return value.data != 0;
        }
        return defaultValue;
    }

    /** MaterialColors.getColor(context, attr, default). */
    public static int resolveColor(Context context, int attr, int defaultValue) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return defaultValue;
        }
        if (value.resourceId != 0) {
            return context.getColor(value.resourceId);
        }
        return value.data;
    }
}
