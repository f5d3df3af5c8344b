package app.ui;

import kotlin.ResultKt;
import kotlin.ranges.RangesKt;

/**
 * kotlin coerceIn and Result.throwOnFailure.
 */
public final class KotlinSupport {
    private KotlinSupport() {
    }

    public static int coerceIn(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    /** Rethrows the exception of a failed Result. */
    public static void throwOnFailure(Object result) {
        ResultKt.throwOnFailure(result);
    }
}
