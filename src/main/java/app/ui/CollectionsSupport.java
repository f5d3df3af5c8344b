package app.ui;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Collection.toMutableList: a new ArrayList with the same elements.
 */
public final class CollectionsSupport {
    private CollectionsSupport() {
    }

    public static <T> ArrayList<T> toArrayList(Collection<? extends T> elements) {
        return new ArrayList<>(elements);
    }
}
