/*
 * Static helpers that delegate equality and varargs hashing to java.util.Objects.
 */
package app.ui;

import java.util.Objects;

abstract public class ObjectUtils {
    public static boolean objectsEqual(Object one, Object two) {
        return Objects.equals(one, two);
    }
    public static int hashAll(Object... objects) {
        return Objects.hash(objects);
    }
}
