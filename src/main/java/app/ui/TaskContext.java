/*
 * Wraps a kotlin CoroutineContext and forwards get, fold, plus and minusKey to it, so lookups
 * answer exactly as the held context does. Results from plus and minusKey are whatever the inner
 * context returns, not new TaskContext wrappers.
 */
package app.ui;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * A kotlin CoroutineContext as built by plus: every call goes to the context it holds.
 */
public final class TaskContext implements ElementContext {
    private final CoroutineContext context;

    public TaskContext(CoroutineContext context) {
        this.context = context;
    }

    @Override
    public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
        return context.get(key);
    }

    @Override
    public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return context.fold(initial, operation);
    }

    @Override
    public CoroutineContext plus(CoroutineContext other) {
        return context.plus(other);
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return context.minusKey(key);
    }

    @Override
    public boolean equals(Object other) {
        // Unwraps another TaskContext before comparing, so two wrappers of equal contexts are
        // equal, and a plain context is compared against the inner one directly.
        return other instanceof TaskContext ? context.equals(((TaskContext) other).context) : context.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses the inner context's hash so hashing stays consistent with equals.
        return context.hashCode();
    }

    @Override
    public String toString() {
        return context.toString();
    }
}
