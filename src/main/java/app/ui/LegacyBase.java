/*
 * Abstract subclass of AbstractBase that adds only a no-argument constructor.
 */
package app.ui;

public abstract class LegacyBase extends AbstractBase {

    public LegacyBase() {}
}
