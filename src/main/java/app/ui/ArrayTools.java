package app.ui;

import java.util.Arrays;

/**
 * FloatArray.fill(0f).
 */
public final class ArrayTools {
    private ArrayTools() {
    }

    public static void clear(float[] array) {
        Arrays.fill(array, 0f);
    }
}
