package app.ui;

/**
 * The "no handle" result of CoreUtils.invokeOnCompletion (kotlinx NonDisposableHandle).
 */
public final class CoroutineState {
    public static final Object NONE = new Object() {
        @Override
        public String toString() {
            return "NonDisposableHandle";
        }
    };

    private CoroutineState() {
    }
}
