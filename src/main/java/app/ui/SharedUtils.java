/*
 * Holds the single shared instance in SHARED; the class has no other members.
 */
package app.ui;

public final class SharedUtils {

    public static final SharedUtils SHARED = new SharedUtils();
}
