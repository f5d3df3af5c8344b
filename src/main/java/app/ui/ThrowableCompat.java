/*
 * On class load, scans Throwable's public methods for an addSuppressed that takes exactly one
 * Throwable and stores it, or null if none is found. Code that uses addSuppressedMethod must check
 * for null before invoking it by reflection.
 */
package app.ui;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

public abstract class ThrowableCompat {
    public static final Method addSuppressedMethod;

    static {
        final Method[] methods = Throwable.class.getMethods();
        Intrinsics.checkNotNull(methods);
        Method addSuppressed = null;
        int i = 0;

        for (int length = methods.length; i < length; ++i) {
            Method method = methods[i];
            final Class[] parameterTypes;
            if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                parameterTypes = method.getParameterTypes();
                Class firstType = null;
                Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                // Overloads with another parameter count or type are skipped, and the first match
                // ends the scan.
                if (parameterTypes.length == 1) {
                    firstType = parameterTypes[0];
                }

                if (Intrinsics.areEqual(firstType, Throwable.class)) {
                    addSuppressed = method;
                    break;
                }
            }
        }

        addSuppressedMethod = addSuppressed;

        // Looks up getSuppressed; the result is not kept.
        for (int j = 0, length = methods.length; j < length && !Intrinsics.areEqual(methods[j].getName(), "getSuppressed"); ++j) {
        }
    }
}
