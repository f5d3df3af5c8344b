/*
 * A Result that never carries a failure. Its only state is the active flag, which toString shows
 * as Empty{Active} or Empty{New}.
 */
package app.ui;

public final class EmptyResult implements Result {

    public final boolean active;

    public EmptyResult(boolean active) {
        this.active = active;
    }

    @Override
    public final boolean isActive() {
        return active;
    }

    @Override
    public final Failure getFailure() {
        return null;
    }

    @Override
    public final String toString() {
        return "Empty{" + (active ? "Active" : "New") + '}';
    }
}
