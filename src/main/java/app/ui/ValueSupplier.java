package app.ui;

import kotlin.jvm.functions.Function0;

/**
 * kotlin Function0 whose invoke is supply.
 */
public interface ValueSupplier extends Function0<Object> {
    Object supply();

    @Override
    default Object invoke() {
        return supply();
    }
}
