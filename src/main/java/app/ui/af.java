package app.ui;

/**
 * kotlin.coroutines.Continuation.
 */
public interface af extends Continuation {
}
