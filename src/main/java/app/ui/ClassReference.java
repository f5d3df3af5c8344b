/*
 * Wraps a Class so it can be passed where a JClassContainer is expected; equality, hashing and
 * text all come from the wrapped class.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

public final class ClassReference implements JClassContainer {
    public final Class jClass;

    public ClassReference(Class cls) {
        this.jClass = cls;
    }

    @Override
    public final Class getJClass() {
        return this.jClass;
    }

    @Override
    public final boolean equals(Object obj) {
        // Equal only when the other object is also a ClassReference wrapping an equal Class, which
        // keeps equals consistent with hashCode below.
        if ((obj instanceof ClassReference) && Intrinsics.areEqual(this.jClass, ((ClassReference) obj).jClass)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass.toString() + " (Kotlin reflection is not available)";
    }
}
