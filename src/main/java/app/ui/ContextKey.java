package app.ui;

/**
 * kotlin.coroutines.CoroutineContext.Key of a ContextElement.
 */
public interface ContextKey extends kotlin.coroutines.CoroutineContext.Key<ContextElement> {
}
