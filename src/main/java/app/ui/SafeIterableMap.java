/*
 * Ordered map kept as a doubly linked list of LinkedEntry nodes from mStart to mEnd, so lookups
 * scan linearly and iteration follows list order. Every iterator handed out is recorded in a
 * WeakHashMap, which lets remove notify live iterators about a removed entry without the map
 * holding them strongly. equals, hashCode and toString all walk the map through iterator(), so
 * they register iterators as well.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SafeIterableMap implements Iterable {
    public LinkedEntry mEnd;
    /**
     * Weak keys let an iterator drop out of this map once callers no longer reference it; the
     * Boolean values are not read here.
     */
    public final WeakHashMap mIterators = new WeakHashMap();
    /**
     * Lowered by remove; equals compares it first.
     */
    public int mSize = 0;
    public LinkedEntry mStart;

    public LinkedEntry getEntry(Object obj) {
        LinkedEntry entry = this.mStart;
        // equals is called on the stored key, so stored keys must be non-null; a key that is
        // absent returns null after every entry has been visited.
        while (entry != null && !entry.key.equals(obj)) {
            entry = entry.next;
        }
        return entry;
    }

    public Object remove(Object obj) {
        LinkedEntry removed = getEntry(obj);
        if (removed == null) {
            return null;
        }
        this.mSize--;
        // Listeners are notified before the links are cut, so an iterator sitting on this entry
        // can still follow its next and previous pointers to move on.
        if (!this.mIterators.isEmpty()) {
            Iterator it = this.mIterators.keySet().iterator();
            while (it.hasNext()) {
                ((EntryRemovalListener) it.next()).onRemoved(removed);
            }
        }
        LinkedEntry previous = removed.previous;
        LinkedEntry next = removed.next;
        // Removing the head moves mStart to the following entry, and removing the tail below moves
        // mEnd back, so a map with one entry ends with both null.
        if (previous != null) {
            previous.next = next;
        } else {
            this.mStart = next;
        }
        LinkedEntry following = removed.next;
        if (following != null) {
            following.previous = previous;
        } else {
            this.mEnd = previous;
        }
        // Clearing the removed node's links keeps it from reaching back into the list.
        removed.next = null;
        removed.previous = null;
        return removed.value;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SafeIterableMap)) {
            return false;
        }
        SafeIterableMap safeIterableMap = (SafeIterableMap) obj;
        // Different sizes settle inequality without walking either list.
        if (this.mSize != safeIterableMap.mSize) {
            return false;
        }
        Iterator it = iterator();
        Iterator it2 = safeIterableMap.iterator();
        BaseEntryIterator ownIterator = (BaseEntryIterator) it;
        while (true) {
            // Walks both maps in step, comparing entries pairwise, so the same pairs in a
            // different order compare unequal.
            if (!ownIterator.hasNext() || !((BaseEntryIterator) it2).hasNext()) {
                break;
            }
            Map.Entry entry = (Map.Entry) ownIterator.next();
            Object next = it2.next();
            if ((entry == null && next != null) || (entry != null && !entry.equals(next))) {
                return false;
            }
        }
        // Equal only if both iterators run out at the same point.
        return !ownIterator.hasNext() && !((BaseEntryIterator) it2).hasNext();
    }

    public final int hashCode() {
        Iterator it = iterator();
        int hash = 0;
        while (true) {
            BaseEntryIterator entryIterator = (BaseEntryIterator) it;
            if (!entryIterator.hasNext()) {
                return hash;
            }
            // Sum of entry hashes, so the result does not depend on order even though equals does.
            hash += ((Map.Entry) entryIterator.next()).hashCode();
        }
    }

    @Override // java.lang.Iterable
    public final Iterator iterator() {
        // Each call creates and registers a new iterator, so remove can notify it.
        EntryIterator entryIterator = new EntryIterator(this.mStart, this.mEnd, 0);
        this.mIterators.put(entryIterator, Boolean.FALSE);
        return entryIterator;
    }

    public final String toString() {
        StringBuilder builder = new StringBuilder("[");
        Iterator it = iterator();
        while (true) {
            BaseEntryIterator entryIterator = (BaseEntryIterator) it;
            if (!entryIterator.hasNext()) {
                break;
            }
            builder.append(((Map.Entry) entryIterator.next()).toString());
            // The separator is added only when another entry follows, giving [e1, e2] with no
            // trailing comma.
            if (entryIterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
