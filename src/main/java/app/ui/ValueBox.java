package app.ui;

/**
 * Holds one value (ValueWrapper's base).
 */
public class ValueBox {
    public final Object value;

    public ValueBox(Object value) {
        this.value = value;
    }
}
