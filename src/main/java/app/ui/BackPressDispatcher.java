package app.ui;

import java.util.ArrayList;

/**
 * OnBackPressedDispatcher: the last added enabled callback handles a back press; with none
 * enabled, the fallback (the activity's default back handling) runs.
 */
public final class BackPressDispatcher {
    private final ArrayList<ListenerHolder> callbacks = new ArrayList<>();
    private final Runnable fallback;

    public BackPressDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public void addCallback(ContextHolder owner, ListenerHolder callback) {
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            ListenerHolder callback = callbacks.get(i);
            if (callback.enabled) {
                callback.handleOnBackPressed();
                return;
            }
        }
        fallback.run();
    }
}
