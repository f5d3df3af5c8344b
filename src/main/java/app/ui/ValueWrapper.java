/*
 * Wraps any object by passing it unchanged to the ValueBox constructor.
 */
package app.ui;

public final class ValueWrapper extends ValueBox {

    public ValueWrapper(Object obj) {
        super(obj);
    }
}
