/*
 * Links apply and invoke as defaults that call each other, so an implementor must override one of
 * them.
 */
package app.ui;

import kotlin.jvm.functions.Function2;

public interface BinaryOp extends Callback, Function2<Object, Object, Object> {
    default Object apply(Object obj, Object obj2) {
        return invoke(obj, obj2);
    }

    @Override
    default Object invoke(Object obj, Object obj2) {
        return apply(obj, obj2);
    }
}
