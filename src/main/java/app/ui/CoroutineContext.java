package app.ui;

/**
 * kotlin.coroutines.CoroutineContext as CoroutineBase reads it: get by key, plus an element.
 */
public interface CoroutineContext extends kotlin.coroutines.CoroutineContext {
    Object get(Object key);

    CoroutineContext plus(Object element);
}
