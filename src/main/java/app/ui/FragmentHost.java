/*
 * Abstract FragmentBase that also implements HostCallbacks. It keeps a four-slot fragment array
 * with a separate count and leaves onUpdate empty.
 */
package app.ui;

public abstract class FragmentHost extends FragmentBase implements HostCallbacks {
    public FragmentBase[] fragments = new FragmentBase[4];
    public int fragmentCount = 0;

    @Override
    public void onUpdate() {
    }
}
