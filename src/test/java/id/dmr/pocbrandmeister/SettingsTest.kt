/*
 * Robolectric tests that drive SettingsActivity and check its effects: values saved there land in
 * shared preferences and take effect when MainActivity resumes, a key learned there starts and
 * ends a transmission, and its fetch button fills the account fields. Each test gets a fresh
 * harness from setUp, closed again in tearDown. openSettings and backToMain move between the two
 * screens through that harness, so a test runs them in screen order: open the main screen, open
 * Settings, leave it, then resume the main screen.
 */
package id.dmr.pocbrandmeister

import android.Manifest
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import id.dmr.pocbrandmeister.RadioTestKit.status
import id.dmr.pocbrandmeister.RadioTestKit.waitFor
import java.io.File
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Issue 10: the settings screen writes what the main screen and the service read; PTT key learning; fetch. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private lateinit var h: Harness

    @Before
    fun setUp() {
        h = RadioTestKit.harness()
        // Nothing newer on the update host: no start-up update dialog.
        h.standIns.updates.publish(1, "1.0.0", byteArrayOf(1), null, false)
        // Granted up front, so code that checks these two permissions finds them held under
        // Robolectric.
        shadowOf(h.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
    }

    @After
    fun tearDown() = h.close()

    /** Settings opened from the main screen's settings button. */
    private fun openSettings(main: MainActivity): SettingsActivity {
        MainScreens.tap(h, main.binding.btnSettings)
        // The cast throws ClassCastException if the tap did not leave SettingsActivity on top.
        return h.top() as SettingsActivity
    }

    /** Back on the main screen after Settings closed: the main screen resumes. */
    private fun backToMain(): MainActivity {
        // Takes the first controller whose activity is a MainActivity and throws
        // NoSuchElementException if there is none; pause then resume runs the lifecycle, and
        // settle lets posted work finish.
        val c = h.activities.first { it.get() is MainActivity }
        c.pause().resume()
        h.settle(200)
        // The activity is read after the resume, so if resuming recreated it the newer instance
        // comes back, which the assertNotSame check below relies on.
        return c.get() as MainActivity
    }

    @Test
    fun savedSettingsReachTheMainScreen() {
        val main = MainScreens.open(h)
        val s = openSettings(main)
        s.binding.themeSpinner.setSelection(2) // amber
        MainScreens.tap(h, s.binding.btnFont125)
        s.binding.swKeepScreenOn.isChecked = true
        s.binding.swHideScreenPtt.isChecked = true
        MainScreens.tap(h, s.binding.btnSave)
        // btnSave alone is not checked; the view found by the text SIMPAN is tapped next, before
        // the finishing check.
        MainScreens.tap(h, h.find("SIMPAN"))
        assertTrue(s.isFinishing)
        val p = h.prefs()
        // The defaults (0 and "") cannot match the expected values, so a missing key fails the
        // check.
        assertEquals(125, p.getInt("font_scale_pct", 0))
        assertEquals("amber", p.getString("app_theme", ""))

        val again = backToMain()
        assertNotSame("font scale recreates the main screen", main, again)
        // 125 percent is read back as fontScale 1.25f, compared exactly as a float.
        assertEquals(1.25f, again.resources.configuration.fontScale)
        assertEquals("amber", again.themeName)
        // Infix and binds tighter than !=, so the flags are masked first and then compared with
        // zero.
        assertTrue(again.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(View.GONE, again.binding.btnPtt.visibility)
    }

    @Test
    fun learnedPttKeyTransmits() {
        RadioTestKit.microphone()
        val main = MainScreens.connected(h)
        val s = openSettings(main)
        MainScreens.tap(h, s.binding.btnLearnPtt)
        s.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5))
        // Default -1 is no key code, so the assert fails if the key was not stored.
        assertEquals(KeyEvent.KEYCODE_F5, h.prefs().getInt("custom_ptt_keycode", -1))
        MainScreens.tap(h, s.binding.btnClose)
        val a = backToMain()
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5))
        waitFor(h, "TX on screen") { status(a) == "Transmitting" }
        // The key stays down for 400 ms of settled time before it is released.
        h.settle(400)
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F5))
        // Exactly one stream at the master means the press and release made a single over.
        waitFor(h, "the over at the master") { h.standIns.master.streams().size == 1 }
    }

    @Test
    fun fetchFillsTheFieldsFromTheDashboard() {
        RadioTestKit.activate(h)
        val s = h.launch(SettingsActivity::class.java)
        // Before the fetch, the callsign label shows its prefix with an empty value.
        assertEquals("Callsign: ", s.binding.tvCallsign.text.toString())
        MainScreens.tap(h, s.binding.btnFetch)
        // Expected values come from the first account in stubs/standin/dashboard.json, read
        // relative to the working directory, so the test follows that file and not fixed strings.
        val account = JSONObject(File("stubs/standin/dashboard.json").readText()).getJSONArray("accounts").getJSONObject(0)
        waitFor(h, "the dashboard's answer") { s.binding.tvCallsign.text.toString() == "Callsign: " + account.getString("callsign") }
        assertEquals("DMR ID: " + account.getInt("dmrId"), s.binding.tvDmrId.text.toString())
        // Only the host is pinned; any port after the colon passes.
        assertTrue(s.binding.tvMaster.text.startsWith("Master: 127.0.0.1:"))
        // The fetch also stores the callsign in preferences.
        assertEquals(account.getString("callsign"), h.prefs().getString("callsign", ""))
    }
}
