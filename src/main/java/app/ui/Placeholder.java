/*
 * Empty serializable type with no fields, which exposes a shared INSTANCE.
 */
package app.ui;

import java.io.Serializable;

public final class Placeholder implements Serializable {
    public static final Placeholder INSTANCE = new Placeholder();
}
