/*
 * Closeable base over WorkDispatcher whose class initializer requires WorkDispatcher.KEY to be
 * non-null.
 */
package app.ui;

import java.io.Closeable;

import kotlin.jvm.internal.Intrinsics;

public abstract class KeyedResource extends WorkDispatcher implements Closeable {
    static {
        Intrinsics.checkNotNullParameter(WorkDispatcher.KEY, "baseKey");
    }
}
