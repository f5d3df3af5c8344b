package app.ui;

import kotlin.jvm.functions.Function0;

/**
 * kotlin Function0. invoke, create and provision are one method under three names: each
 * implementer overrides one of them and the other two reach it.
 */
public interface Factory extends Function0<Object> {
    @Override
    default Object invoke() {
        return create();
    }

    default Object create() {
        return provision();
    }

    default Object provision() {
        return invoke();
    }
}
