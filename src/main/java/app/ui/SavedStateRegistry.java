/*
 * Keeps state providers by key and hands out each restored bundle only once.
 */
package app.ui;

import android.os.Bundle;

import java.util.HashMap;

/** savedstate SavedStateRegistry. */
public final class SavedStateRegistry {
    private final HashMap<String, SavedStateProvider> providers = new HashMap<>();
    private Bundle restored;

    /**
     * Gives null when nothing was restored or the key is missing. Removing the key makes a second
     * call give null.
     */
    public Bundle consumeRestoredState(String key) {
        if (restored == null) {
            return null;
        }
        Bundle state = restored.getBundle(key);
        restored.remove(key);
        return state;
    }

    public void register(String key, SavedStateProvider provider) {
        // Registering a key again replaces its earlier provider.
        providers.put(key, provider);
    }
}
