package app.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * listOf(vararg).
 */
public final class CollectionHelpers {
    private CollectionHelpers() {
    }

    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
