package app.ui;

import android.view.ViewGroup;

/** fragment SpecialEffectsController entry: the runnable that starts a container's pending effects. */
public final class FragmentTransitions {
    private FragmentTransitions() {
    }

    public static Runnable start(ViewGroup container, Object state) {
        return container::requestLayout;
    }
}
