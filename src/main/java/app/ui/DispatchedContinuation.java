package app.ui;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * kotlinx.coroutines DispatchedContinuation: reusableUpdater updates its reusable-continuation slot.
 */
public class DispatchedContinuation {
    public static final AtomicReferenceFieldUpdater<DispatchedContinuation, Object> reusableUpdater =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "reusable");

    private volatile Object reusable;
}
