package app.ui;

/** Material MaterialCalendar (its month list). */
public class CalendarFragment extends PickerHost {
    public static int spanCount = 7;
    public CalendarRecyclerView recyclerView;
    public CalendarMonth current;

    public void setMonth(CalendarMonth month) {
        this.current = month;
    }
}
