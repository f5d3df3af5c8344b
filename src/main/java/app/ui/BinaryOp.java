package app.ui;

public interface BinaryOp extends Callback {
    /**
     * Takes two arguments and returns a single combined result.
     */
    Object apply(Object obj, Object obj2);
}
