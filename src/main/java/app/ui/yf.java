package app.ui;

/**
 * kotlin.coroutines.intrinsics.CoroutineSingletons: COROUTINE_SUSPENDED.
 */
public final class yf {
    public static final Object COROUTINE_SUSPENDED = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private yf() {
    }
}
