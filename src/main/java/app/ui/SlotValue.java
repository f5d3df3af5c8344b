package app.ui;

/**
 * A value stored in ConcurrentSparseArray (kotlinx.coroutines ResizableAtomicArray).
 */
public interface SlotValue {
}
