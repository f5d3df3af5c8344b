package app.ui;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * List.single: the only element; throws if the list is empty or has more than one.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static <T> T single(List<? extends T> list) {
        return CollectionsKt.single(list);
    }
}
