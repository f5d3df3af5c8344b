package app.ui;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * kotlinx.coroutines DispatchedContinuation: reusableUpdater updates its reusable-continuation slot,
 * where REUSABLE_CLAIMED marks it as claimed.
 */
public class DispatchedContinuation {
    public static final Object REUSABLE_CLAIMED = new Object() {
        @Override
        public String toString() {
            return "REUSABLE_CLAIMED";
        }
    };

    public static final AtomicReferenceFieldUpdater<DispatchedContinuation, Object> reusableUpdater =
            AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "reusable");

    private volatile Object reusable;
}
