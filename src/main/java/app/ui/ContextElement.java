package app.ui;

/**
 * kotlin.coroutines.CoroutineContext.Element: withKey = minusKey, chain = get, merge = plus,
 * accept = fold.
 */
public interface ContextElement extends ElementContext, kotlin.coroutines.CoroutineContext.Element {
    ElementContext withKey(ContextKey key);

    ContextElement chain(ContextKey key);

    @Override
    ContextKey getKey();

    ElementContext merge(ElementContext context);

    Object accept(Object initial, BinaryOp operation);
}
