/*
 * Mutable set of dialog settings that callers fill in field by field; only the context and the
 * layout inflater taken from it are fixed at construction.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

public final class DialogParams {
    public ListAdapter adapter;
    public boolean cancelable;
    public View customView;
    public final Context context;
    public final LayoutInflater inflater;
    public DialogInterface.OnKeyListener keyListener;
    public DialogInterface.OnClickListener clickListener;
    public View customTitle;
    public CharSequence title;
    public Drawable customIcon;
    /**
     * Starts at -1, below any valid list position, so no item counts as checked until a caller
     * sets one; cancelable likewise starts false.
     */
    public int checkedItem = -1;

    public DialogParams(ContextThemeWrapper context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
