package app.ui;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/**
 * kotlin.collections array functions: copyOfRange, copyInto, joinToString.
 */
public final class ArrayHelpers {
    private ArrayHelpers() {
    }

    public static byte[] copyRange(byte[] array, int fromIndex, int toIndex) {
        return ArraysKt.copyOfRange(array, fromIndex, toIndex);
    }

    /** copyInto(destination, destinationOffset): the whole source array. */
    public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset) {
        return ArraysKt.copyInto(source, destination, destinationOffset, 0, source.length);
    }

    /** joinToString(separator = "", transform). */
    public static String joinToString(byte[] array, Function1<Byte, CharSequence> transform) {
        return ArraysKt.joinToString(array, "", "", "", -1, "...", transform);
    }
}
