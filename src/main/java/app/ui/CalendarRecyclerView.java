package app.ui;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** MaterialCalendar's month RecyclerView, whose adapter counts months. */
public class CalendarRecyclerView extends RecyclerView {
    public CalendarRecyclerView(Context context) {
        super(context);
    }

    @Override
    public AdapterRef getAdapter() {
        return (AdapterRef) super.getAdapter();
    }
}
