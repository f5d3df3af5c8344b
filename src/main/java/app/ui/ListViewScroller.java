/*
 * Static wrappers over ListView: sn is a pixel distance for scrollListBy and a direction sign for
 * canScrollList.
 */
package app.ui;

import android.widget.ListView;

public abstract class ListViewScroller {
    public static void scrollBy(ListView listView, int sn) {
        listView.scrollListBy(sn);
    }

    public static boolean canScroll(ListView listView, int sn) {
        return listView.canScrollList(sn);
    }
}
