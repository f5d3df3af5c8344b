package app.ui;

import java.util.Iterator;

/** arch-core SafeIterableMap.ListIterator: stays valid while entries are removed. */
public abstract class BaseEntryIterator implements Iterator, EntryRemovalListener {
    public LinkedEntry expectedEnd;
    public LinkedEntry next;

    public BaseEntryIterator(LinkedEntry start, LinkedEntry expectedEnd) {
        this.expectedEnd = expectedEnd;
        this.next = start;
    }

    @Override
    public boolean hasNext() {
        return next != null;
    }

    @Override
    public void onRemoved(LinkedEntry entry) {
        if (expectedEnd == entry && entry == next) {
            next = null;
            expectedEnd = null;
        }
        if (expectedEnd == entry) {
            expectedEnd = backward(expectedEnd);
        }
        if (next == entry) {
            next = nextNode();
        }
    }

    private LinkedEntry nextNode() {
        if (next == expectedEnd || expectedEnd == null) {
            return null;
        }
        return forward(next);
    }

    @Override
    public Object next() {
        LinkedEntry result = next;
        next = nextNode();
        return result;
    }

    public abstract LinkedEntry forward(LinkedEntry entry);

    public abstract LinkedEntry backward(LinkedEntry entry);
}
