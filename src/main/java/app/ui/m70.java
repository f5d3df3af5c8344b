package app.ui;

/**
 * A suspend function of one value (kotlin Function2 with the continuation last): c is invoke.
 */
public interface m70 {
    Object c(Object value, af continuation);
}
