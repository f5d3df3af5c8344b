/*
 * Lets a host look up views by id and report a decor view.
 */
package app.ui;

import android.view.View;

/** fragment FragmentContainer. */
public interface HostComponent {
    View findViewById(int id);

    boolean hasDecorView();
}
