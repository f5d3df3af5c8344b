// Stand-in for androidx.fragment.app.FragmentStateManager (R8-renamed to androidx.fragment.app.a); only the members app.ui calls.
package androidx.fragment.app;

public class a {
    public app.ui.FragmentRecord c;

    public void k() {
    }
}
