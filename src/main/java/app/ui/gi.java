package app.ui;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * kotlinx.coroutines DispatchedContinuation: k updates its reusable-continuation slot.
 */
public class gi {
    public static final AtomicReferenceFieldUpdater<gi, Object> k =
            AtomicReferenceFieldUpdater.newUpdater(gi.class, Object.class, "reusable");

    private volatile Object reusable;
}
