/*
 * Moves a month calendar back or forward by one month when a navigation control is clicked. It
 * reads which adapter position the calendar's RecyclerView currently shows, steps one position in
 * the chosen direction, and turns that position into a month by adding it to the constraints'
 * first month. The new month is passed to the fragment's setMonth only if it is within the
 * adapter's range.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.Calendar;

public final class MonthNavListener implements View.OnClickListener {
   /**
    * Zero steps back one month; any other value steps forward one month.
    */
   public final int direction;

   public final com.google.android.material.datepicker.MonthsPagerAdapter pagerAdapter;
   public final CalendarFragment fragment;

   public MonthNavListener(CalendarFragment fragment, com.google.android.material.datepicker.MonthsPagerAdapter pagerAdapter, int direction) {
      this.direction = direction;
      this.fragment = fragment;
      this.pagerAdapter = pagerAdapter;
   }

   @Override
   public final void onClick(View view) {
   	switch (this.direction) {
            case 0: {
               // The month before the last visible one. For example, with the last visible
               // position 3 this is 2, which is two months after the start month.
               int position = ((LinearLayoutManager)this.fragment.recyclerView.getLayoutManager()).findLastVisibleItemPosition() - 1;
               // A negative result means there is no earlier month, so the click does nothing.
               if(position >= 0) {
                  // The start month is copied before months are added, so the shared constraints
                  // calendar is not changed.
                  Calendar monthStart = CalendarUtils.copyCalendar(this.pagerAdapter.calendarConstraints.start.firstOfMonth);
                  monthStart.add(2, position);
                  this.fragment.setMonth(new CalendarMonth(monthStart));
               }
               return;
              }
            default: {
	      final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) this.fragment.recyclerView.getLayoutManager();
              View firstVisible = linearLayoutManager.findOneVisibleChild(0, linearLayoutManager.getChildCount(), false);
              int j;
              // With no visible child the position is taken as -1, so the increment below gives
              // position 0, the first month.
              if(firstVisible == null)
                 j = -1;
              else
                 j = LayoutManagerBase.getPosition(firstVisible);
              ++j;
              // Past the last adapter item there is no later month, so nothing changes.
              if(j < this.fragment.recyclerView.getAdapter().getItemCount())
              {
                 Calendar monthStart = CalendarUtils.copyCalendar(this.pagerAdapter.calendarConstraints.start.firstOfMonth);
                 monthStart.add(2, j);
                 this.fragment.setMonth(new CalendarMonth(monthStart));
                 }
              return;
              }
             }
   	}
}
