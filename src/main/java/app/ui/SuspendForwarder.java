package app.ui;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.FlowCollector;

public final class SuspendForwarder implements FlowCollector<Object> {
    public final Function2<Object, Continuation<? super Unit>, Object> delegate;

    public SuspendForwarder(Function2<Object, Continuation<? super Unit>, Object> delegate) {
        this.delegate = delegate;
    }

    /**
     * COROUTINE_SUSPENDED is returned as is so the caller suspends; any finished result is dropped
     * and Unit returned instead.
     */
    @Override
    public final Object emit(Object value, Continuation<? super Unit> continuation) {
        Object result = this.delegate.invoke(value, continuation);
        return result == CoroutineSingletons.COROUTINE_SUSPENDED ? result : Unit.INSTANCE;
    }
}
