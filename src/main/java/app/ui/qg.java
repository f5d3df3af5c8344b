package app.ui;

/**
 * Merged statics: A is DispatchedContinuation's REUSABLE_CLAIMED marker.
 */
public final class qg {
    public static final Object A = new Object() {
        @Override
        public String toString() {
            return "REUSABLE_CLAIMED";
        }
    };

    private qg() {
    }
}
