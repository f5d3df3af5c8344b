/*
 * Serializable NumberSource whose getValue reports the value of the shared NumberSource.DEFAULT.
 */
package app.ui;

import java.io.Serializable;

public final class SerializableWrapper extends NumberSource implements Serializable {
    @Override
    public final int getFallback() {
        throw null;
    }

    @Override
    public final int getValue() {
        return NumberSource.DEFAULT.getValue();
    }
}
