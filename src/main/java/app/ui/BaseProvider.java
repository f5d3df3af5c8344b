package app.ui;

/**
 * kotlin.jvm.internal.Lambda: the base of the compiled lambdas, carrying their arity.
 */
public abstract class BaseProvider extends kotlin.jvm.internal.Lambda<Object> {
    public BaseProvider(int arity) {
        super(arity);
    }
}
