package app.ui;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * kotlinx statics: context plus and CoroutineScope.launch.
 */
public final class KotlinHelpers {
    private KotlinHelpers() {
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
