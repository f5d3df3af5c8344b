/*
 * Robolectric tests of how MainActivity starts. Launched through a plain MainScreens harness, it
 * finishes at once and ActivationActivity is left on top. Opened through MainScreens.open, every
 * public MainBinding field is set, the binding's root is the content view, the service is bound
 * and the status texts show their offline values.
 */
package id.dmr.pocbrandmeister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import common.MainBinding;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 2, the start: the device-token gate, then the main screen with every view bound. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void withoutTokenActivationOpens() {
        MainActivity main = h.launch(MainActivity.class);
        assertTrue(main.isFinishing());
        // The top activity's string is the failure message, so a failure names what was on top
        // instead.
        assertTrue(String.valueOf(h.top()), h.top() instanceof ActivationActivity);
    }

    @Test
    public void withTokenMainScreenBindsEveryView() throws Exception {
        MainActivity a = MainScreens.open(h);
        assertSame(a, h.top());
        // getFields lists public fields only; each is read reflectively from a.binding, and its
        // name is the message if it is null.
        for (Field f : MainBinding.class.getFields()) {
            assertNotNull(f.getName(), f.get(a.binding));
        }
        // The binding's root being the first child of android.R.id.content shows that the content
        // view was set from this binding.
        assertSame(a.binding.root, ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(16, a.vuMeterBars.size());
        // the service is bound and its state drawn by StatusRefresher
        assertNotNull(a.radioService);
        // These two texts are checked before any session is started.
        assertEquals("Offline", MainScreens.text(a.binding.tvMasterStatus));
        assertEquals("Tekan Power di kanan atas", MainScreens.text(a.binding.tvPttSub));
    }
}
