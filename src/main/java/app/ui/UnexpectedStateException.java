package app.ui;

/**
 * Thrown for a state a coroutine cannot be in (an unknown start mode, a failed completion
 * handler).
 */
public final class UnexpectedStateException extends RuntimeException {
    public UnexpectedStateException() {
    }
}
