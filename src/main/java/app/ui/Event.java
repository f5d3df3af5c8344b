package app.ui;

/**
 * kotlinx.coroutines CoroutineScope: the context a coroutine runs in.
 */
public interface Event {
    CoroutineContext getParentContext();
}
