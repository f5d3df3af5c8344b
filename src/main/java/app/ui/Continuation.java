package app.ui;

/**
 * kotlin.coroutines.Continuation. Java suspend lambdas of app.ui take this type; of() lets a
 * continuation that the kotlin runtime passes be used where this type is declared.
 */
public interface Continuation extends kotlin.coroutines.Continuation<Object> {

    @SuppressWarnings("unchecked")
    static Continuation of(Object continuation) {
        if (continuation == null || continuation instanceof Continuation) {
            return (Continuation) continuation;
        }
        final kotlin.coroutines.Continuation<Object> target = (kotlin.coroutines.Continuation<Object>) continuation;
        return new Continuation() {
            @Override
            public kotlin.coroutines.CoroutineContext getContext() {
                return target.getContext();
            }

            @Override
            public void resumeWith(Object result) {
                target.resumeWith(result);
            }
        };
    }
}
