package app.ui;

/**
 * kotlin.coroutines.jvm.internal.SuspendLambda for Java suspend lambdas that take
 * app.ui.Continuation. The kotlin runtime calls invoke(value, continuation) and create(value,
 * continuation) with its own continuations; both are passed on as app.ui.Continuation. It is a
 * Function2 (value, continuation), so it can be launched (CoroutineScope.launch) or cast to a
 * suspend function type of one parameter and called from Kotlin (e.g. Flow.collect).
 */
public abstract class SuspendLambda extends kotlin.coroutines.jvm.internal.SuspendLambda implements Continuation, BinaryOp {

    public SuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }

    public Continuation create(Object value, Continuation completion) {
        throw new UnsupportedOperationException("create(Any?;Continuation) has not been overridden");
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
        return (kotlin.coroutines.Continuation) create(value, Continuation.of(completion));
    }

    @Override
    public abstract Object apply(Object value, Object completion);

    /** Function2.invoke: the value and the caller's continuation. */
    @Override
    public Object invoke(Object value, Object completion) {
        return apply(value, Continuation.of(completion));
    }
}
