/*
 * Base for context elements keyed by a fixed ContextKey. Key lookup, chaining and merging go
 * through Helpers, and folding applies the operation to the initial value and this element.
 */
package app.ui;

public abstract class KeyedValue implements ContextElement {
    public final ContextKey key;

    public KeyedValue(ContextKey key) {
        this.key = key;
    }

    @Override
    public ElementContext withKey(ContextKey key) {
        return Helpers.withKey(this, key);
    }

    @Override
    public ContextElement chain(ContextKey key) {
        return Helpers.chain(this, key);
    }

    @Override
    public final ContextKey getKey() {
        return this.key;
    }

    @Override
    public final ElementContext merge(ElementContext context) {
        return Helpers.merge(this, context);
    }

    @Override
    public final Object accept(Object initial, BinaryOp operation) {
        return operation.apply(initial, this);
    }
}
