package app.ui;

/**
 * Stands for kotlin.Function: the common super-interface of the function types.
 */
public interface Callback extends kotlin.Function<Object> {
}
