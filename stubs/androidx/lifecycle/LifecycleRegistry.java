// Stand-in for androidx.lifecycle.LifecycleRegistry; only what app.ui names.
package androidx.lifecycle;

public class LifecycleRegistry {
}
