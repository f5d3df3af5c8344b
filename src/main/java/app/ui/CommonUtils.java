package app.ui;

import kotlin.math.MathKt;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * kotlin roundToInt / coerceIn and the kotlinx systemProp reader.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static int roundToInt(double value) {
        return MathKt.roundToInt(value);
    }

    public static int clampInt(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    public static double clampDouble(double value, double minimum, double maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** The int system property, or defaultValue; a value outside min..max throws. */
    public static int readSystemProperty(String name, int defaultValue, int minValue, int maxValue) {
        return SystemPropsKt.systemProp(name, defaultValue, minValue, maxValue);
    }
}
