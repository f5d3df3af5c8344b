/*
 * Saved-state provider with two modes fixed by its constructor. Kind 0 wraps a ContextHolder and
 * saves an empty bundle. Kind 1 registers itself with a SavedStateRegistry under a fixed key and
 * saves a set of class names under "classes_to_restore".
 */
package app.ui;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class SavedStateBundleProvider implements SavedStateProvider {
    public final Object source;
    public final int kind;
 public SavedStateBundleProvider(ContextHolder owner)
   { this.source = owner; this.kind = 0; } @Override
    public final Bundle saveState() {

        switch (kind) {
            case 0:
                Bundle bundle = new Bundle();
                ((ContextHolder) source).getContext();
                return bundle;
            default:
                bundle = new Bundle();
                // The cast holds only in kind 1, where source is the LinkedHashSet, so the list
                // keeps insertion order.
                bundle.putStringArrayList("classes_to_restore", new ArrayList<>((Set) source));
                return bundle;
        }
    }
    public SavedStateBundleProvider(SavedStateRegistry registry) {
        kind = 1;
        Intrinsics.checkNotNullParameter(registry, "registry");
        // The set drops duplicate names and keeps the order in which they were added.
        final Set<String> classesToRestore = new LinkedHashSet<>();
        source = classesToRestore;
        registry.register("androidx.savedstate.Restarter", this);
    }
}
