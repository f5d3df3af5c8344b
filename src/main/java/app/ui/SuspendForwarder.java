package app.ui;

import kotlin.Unit;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class SuspendForwarder implements lm {
    public final m70 delegate;

    public SuspendForwarder(n20 delegate) {
        this.delegate = delegate;
    }

    /**
     * COROUTINE_SUSPENDED is returned as is so the caller suspends; any finished result is dropped
     * and Unit returned instead.
     */
    @Override
    public final Object a(Object value, af continuation) {
        Object result = this.delegate.c(value, continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
