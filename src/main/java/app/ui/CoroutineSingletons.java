package app.ui;

/**
 * kotlin.coroutines.intrinsics.CoroutineSingletons: COROUTINE_SUSPENDED.
 */
public final class CoroutineSingletons {
    public static final Object COROUTINE_SUSPENDED = yf.COROUTINE_SUSPENDED;

    private CoroutineSingletons() {
    }
}
