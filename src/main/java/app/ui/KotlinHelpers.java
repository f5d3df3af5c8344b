package app.ui;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * kotlin stdlib / kotlinx statics: closeFinally, coerceIn, readText, context plus and
 * CoroutineScope.launch.
 */
public final class KotlinHelpers {
    private KotlinHelpers() {
    }

    /** closeFinally: closes, adding a close failure to the pending one. */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        CloseableKt.closeFinally(closeable, cause);
    }

    public static int coerceIn(int value, int minimum, int maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }

    public static String readText(Reader reader) throws IOException {
        return TextStreamsKt.readText(reader);
    }

    /** context + element. */
    public static TaskContext plus(CoroutineContext context, CoroutineContext element) {
        return new TaskContext(context.plus(element));
    }

    /**
     * scope.launch(block): the Int arguments are the default-argument form of the call (no extra
     * context, default start).
     */
    public static Job launch(CoroutineScope scope, int context, Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super kotlin.Unit>, ?> block, int mask) {
        return BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, block);
    }
}
