package id.dmr.pocbrandmeister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import app.ui.RadioStatus;
import java.util.Collections;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, on screen: last-heard rows from the service's log, and the clear button. */
@RunWith(RobolectricTestRunner.class)
public class ClearLogTest {
    private Harness h;

    @Before
    public void setUp() throws Exception {
        h = MainScreens.harness();
    }

    @After
    public void tearDown() {
        h.close();
    }

    @Test
    public void heardCallShowsAndClearEmptiesTheLog() throws Exception {
        MainActivity a = MainScreens.open(h);
        a.radioService.recordHeard(new RadioStatus("", "YB0ABC", "Budi", "5101234", "TG 91", "12:34:56", 125, 91), "5101234_1");
        // Settling runs the main looper, so any list update the service posted has run before the
        // rows are read.
        h.settle(200);
        // Exactly one row is expected for the one recorded call.
        assertEquals(1, a.binding.llLastHeardList.getChildCount());
        android.view.View row = a.binding.llLastHeardList.getChildAt(0);
        assertEquals("YB0ABC", MainScreens.text((TextView) row.findViewById(R.id.tvItemCall)));
        assertEquals("91", MainScreens.text((TextView) row.findViewById(R.id.tvItemName)));
        // The duration argument 125 is shown as minutes and seconds: 2 × 60 + 5 = 125 gives 2:05.
        assertEquals("2:05", MainScreens.text((TextView) row.findViewById(R.id.tvItemDur)));
        // Only hours and minutes of 12:34:56 are shown.
        assertEquals("12:34", MainScreens.text((TextView) row.findViewById(R.id.tvItemTime)));

        MainScreens.tap(h, a.binding.btnClearLog);
        // The clear button empties the service's own list, not only the views.
        assertTrue(a.radioService.heardList.isEmpty());
        assertEquals(Collections.singletonList("Belum ada riwayat panggilan"), MainScreens.state(a).heardText);
        // After clearing, the list still holds one child: the waiting text for the state's
        // talkgroup, while heardText carries the other placeholder.
        assertEquals(1, a.binding.llLastHeardList.getChildCount());
        int tg = MainScreens.state(a).talkgroup;
        assertEquals("Menunggu callsign di TG " + tg + "...",
                MainScreens.text((TextView) a.binding.llLastHeardList.getChildAt(0)));
    }
}
