package app.ui;

/**
 * kotlin.coroutines.CoroutineContext, as the context elements of app.ui return it.
 */
public interface ElementContext extends kotlin.coroutines.CoroutineContext {
}
