/*
 * Index-addressed object store that grows on demand. It keeps its slots in an AtomicReferenceArray
 * behind a volatile field, so growing swaps in a whole new array.
 */
package app.ui;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ConcurrentSparseArray {
    private volatile AtomicReferenceArray<Object> array;

    public ConcurrentSparseArray(int size) {
        array = new AtomicReferenceArray<>(size);
    }

    public final int size() {
        return array.length();
    }

    public final Object getOrNull(int index) {
        // Reading the field once keeps the length check and the get on the same array even if put
        // swaps it meanwhile; indexes past the end give null.
        AtomicReferenceArray<Object> array = this.array;
        if (index < array.length()) {
            return array.get(index);
        } else {
            return null;
        }
    }

    public final void put(int index, SlotValue value) {
        AtomicReferenceArray<Object> array = this.array;
        int oldLength = array.length();
        if (index < oldLength) {
            array.set(index, value);
            return;
        }
        // grow to at least double the size so repeated puts stay cheap
        AtomicReferenceArray<Object> newArray =
            new AtomicReferenceArray<>(index + 1 < oldLength * 2 ? oldLength * 2 : index + 1);
        // The new length is the larger of index + 1 and twice the old length: length 4 with index
        // 5 gives 8, with index 20 gives 21. The old slots are then copied across.
        for (int i = 0; i < oldLength; i++) {
            newArray.set(i, array.get(i));
        }
        newArray.set(index, value);
        // Assigned only after filling, so a reader of the volatile field sees either the old array
        // or the complete new one.
        this.array = newArray;
    }
}
