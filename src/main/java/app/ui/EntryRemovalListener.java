/*
 * Receives the LinkedEntry that is passed in when an entry is removed.
 */
package app.ui;

/** arch-core SafeIterableMap.SupportRemove. */
public interface EntryRemovalListener {
    void onRemoved(LinkedEntry entry);
}
