package app.ui;

import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * The kotlinx systemProp reader.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** The int system property, or defaultValue; a value outside min..max throws. */
    public static int readSystemProperty(String name, int defaultValue, int minValue, int maxValue) {
        return SystemPropsKt.systemProp(name, defaultValue, minValue, maxValue);
    }
}
