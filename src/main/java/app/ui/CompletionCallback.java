package app.ui;

/**
 * kotlinx.coroutines JobNode: a completion handler; invoke(cause) runs onCancellation.
 */
public abstract class CompletionCallback {
    public abstract Object invoke(Object cause);

    public abstract void onCancellation(Throwable cause);
}
