/*
 * Read-only map entry that also carries next and previous links, so entries can form a doubly
 * linked list.
 */
package app.ui;

import java.util.Map;

/** arch-core SafeIterableMap.Entry. */
public final class LinkedEntry implements Map.Entry {
    public final Object key;
    public final Object value;
    /**
     * The owning list sets these links. They take no part in equality or hashing.
     */
    public LinkedEntry next;
    public LinkedEntry previous;

    public LinkedEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object getKey() {
        return key;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public Object setValue(Object value) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LinkedEntry)) {
            return false;
        }
        LinkedEntry entry = (LinkedEntry) obj;
        // Compares key and value with equals. A null key or value in this entry throws
        // NullPointerException.
        return key.equals(entry.key) && value.equals(entry.value);
    }

    @Override
    public int hashCode() {
        // XOR of the key and value hashes, so entries equal under equals hash alike.
        return key.hashCode() ^ value.hashCode();
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
