/*
 * Default element operations: withKey removes, chain looks up and merge adds, all decided by key
 * identity.
 */
package app.ui;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

/**
 * CoroutineContext.Element's default get (chain), minusKey (withKey) and plus (merge).
 */
public final class Helpers {
    private Helpers() {
    }

    public static ElementContext withKey(ContextElement element, ContextKey key) {
        // Removing the element's own key leaves an empty context, wrapped so callers keep the
        // ElementContext type; any other key returns the element unchanged.
        return element.getKey() == key ? new TaskContext(EmptyCoroutineContext.INSTANCE) : element;
    }

    public static ContextElement chain(ContextElement element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    public static ElementContext merge(ContextElement element, ElementContext context) {
        CoroutineContext sum = CoroutineContext.Element.DefaultImpls.plus(element, context);
        // The kotlin plus can return a context of another type, so that result is wrapped in
        // TaskContext.
        return sum instanceof ElementContext ? (ElementContext) sum : new TaskContext(sum);
    }
}
