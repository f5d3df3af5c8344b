/*
 * Lays out one month as a fixed grid of day cells for an adapter-backed grid view. All position
 * arithmetic starts from firstPositionInMonth, the column offset of day 1 from the start of the
 * week. getItem, getItemId and getView combine that offset with the month's daysInMonth and
 * daysInWeek. Cells before day 1 or after the last day are hidden and map to null items.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import id.dmr.pocbrandmeister.R;

import java.util.Calendar;

public final class CalendarAdapter extends BaseAdapter {
    /**
     * Calendar field 4 is WEEK_OF_MONTH, so this is the largest number of week rows any month can
     * span.
     */
    public static final int MAXIMUM_WEEKS = CalendarHelper.createCalendar(null).getMaximum(4);
    public static final int MAXIMUM_CELLS;
    public DayStyles dayStyles;
    public final CalendarMonth month;
    public final CalendarLimits limits;

    static {
        int maximum = CalendarHelper.createCalendar(null).getMaximum(5);
        // Adds the DAY_OF_WEEK maximum (field 7) and the DAY_OF_MONTH maximum (field 5), minus
        // one. For the Gregorian calendar, 7 + 31 - 1 = 37 cells, enough for a 31-day month whose
        // day 1 sits in the last column (offset 6, last cell 36).
        MAXIMUM_CELLS = (CalendarHelper.createCalendar(null).getMaximum(7) + maximum) - 1;
    }

    @Override
    public final long getItemId(int i) {
        // The id is the grid row. With 7 days per week, position 10 gives id 1, and that row stays
        // fixed for a given month.
        return (long) (i / this.month.daysInWeek);
    }

    @Override
    public final Long getItem(int i) {
        if (i < firstPositionInMonth() || i > lastPositionInMonth()) {
            return null;
        }
        // Example: if day 1 is at position 3, position 5 gives day 3. Field 5 below is
        // DAY_OF_MONTH.
        int dayOfMonth = (i - firstPositionInMonth()) + 1;
        Calendar calendar = CalendarHelper.copyCalendar(this.month.firstOfMonth);
        calendar.set(5, dayOfMonth);
        return Long.valueOf(calendar.getTimeInMillis());
    }

    // Cell of the month's first day, counted from the configured or locale first day of the week
    public final int firstPositionInMonth() {
        int firstDay = this.limits.firstDayOfWeek;
        Calendar calendar = this.month.firstOfMonth;
        // Subtracts the week start from the DAY_OF_WEEK of day 1. A limits value of zero or less
        // falls back to the calendar's own first day. Example: day 1 on Wednesday (4) with the
        // week starting Monday (2) gives 2. Day 1 on Sunday (1) gives -1, which is wrapped to 6.
        int offset = calendar.get(7) - (firstDay <= 0 ? calendar.getFirstDayOfWeek() : firstDay);
        return offset < 0 ? offset + this.month.daysInWeek : offset;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    public final int lastPositionInMonth() {
        // Example: offset 6 with 31 days gives 36, the last of the 37 cells.
        return firstPositionInMonth() + this.month.daysInMonth - 1;
    }

    @Override
    public final int getCount() {
        return MAXIMUM_CELLS;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // Styles are built once, lazily, because the context first becomes available here through
        // the parent.
        if (this.dayStyles == null) {
            this.dayStyles = new DayStyles(context);
        }
        TextView textView = (TextView) view;
        // A recycled cell is reused as is. Only a null view is inflated, and it is not attached to
        // the parent.
        if (view == null) {
            textView = (TextView) LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mtrl_calendar_day, viewGroup, false);
        }
        int dayIndex = i - firstPositionInMonth();
        // Padding cells are removed from layout and disabled so they can't be picked. In-month
        // cells must be set back to visible and enabled, because a recycled view may have been a
        // padding cell before.
        if (dayIndex < 0 || dayIndex >= this.month.daysInMonth) {
            textView.setVisibility(View.GONE);
            textView.setEnabled(false);
        } else {
            textView.setTag(this.month);
            // The day number is formatted with the locale from the view's resources, so the digits
            // follow that locale.
            textView.setText(String.format(textView.getResources().getConfiguration().locale, "%d", new Object[]{Integer.valueOf(dayIndex + 1)}));
            textView.setVisibility(View.VISIBLE);
            textView.setEnabled(true);
        }
        Long item = getItem(i);
        if (item != null) {
            item.longValue();
            if (textView != null) {
                textView.getContext();
                CalendarHelper.today().getTimeInMillis();
                throw null;
            }
        }
        return textView;
    }

    public CalendarAdapter(CalendarMonth calendarMonth, CalendarLimits calendarLimits) {
        this.month = calendarMonth;
        this.limits = calendarLimits;
        throw null;
    }
}
