// Stand-in for androidx.fragment.app.FragmentStateManager; only the members app.ui calls.
package androidx.fragment.app;

public class FragmentStateManager {
    public app.ui.FragmentRecord fragment;

    public void moveToExpectedState() {
    }
}
