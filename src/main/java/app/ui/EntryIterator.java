/*
 * Walks linked entries in either direction. Kind 0 steps forward along next; any other kind steps
 * along previous. backward mirrors forward, so one class serves both iteration orders.
 */
package app.ui;

/** arch-core SafeIterableMap ascending (kind 0) / descending (other kinds) iterator. */
public final class EntryIterator extends BaseEntryIterator {
    public final int kind;

    public EntryIterator(LinkedEntry start, LinkedEntry expectedEnd, int kind) {
        super(start, expectedEnd);
        this.kind = kind;
    }

    @Override
    public LinkedEntry forward(LinkedEntry entry) {
        return kind == 0 ? entry.next : entry.previous;
    }

    @Override
    public LinkedEntry backward(LinkedEntry entry) {
        return kind == 0 ? entry.previous : entry.next;
    }
}
