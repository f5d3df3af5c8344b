// Stand-in for androidx.appcompat.widget.Toolbar; only what app.ui reads (its expanded-menu presenter).
package androidx.appcompat.widget;

public class Toolbar {
    public app.ui.ExpandedMenuPresenter expandedMenuPresenter;
}
