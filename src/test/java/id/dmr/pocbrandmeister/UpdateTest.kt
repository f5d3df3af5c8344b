/*
 * Robolectric tests of the update check started from SettingsActivity, against the local update
 * host with one build published per test. check opens Settings, presses the check button and takes
 * the newest dialog. It then waits until the in-progress text is gone. The tests cover three
 * cases: a newer build downloads, its file hash matches and an install intent starts; a published
 * hash that fails verification shows the failure texts and starts nothing; build 1 shows up to
 * date with no update button.
 */
package id.dmr.pocbrandmeister

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandIns
import standin.UpdateHost

/** Issue 11: the update check from Settings against the update host stand-in. */
@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private lateinit var standIns: StandIns
    /**
     * Byte i is (i * 31) truncated to a byte, so index 3 holds 93; 300,000 bytes is the 0.3 MB
     * shown in the dialog.
     */
    private val apk = ByteArray(300_000) { (it * 31).toByte() }

    @Before
    fun setUp() {
        standIns = StandIns.start(0, 0, 0, "passw0rd")
        // api_base in bm_prefs points the app at the local host before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("bm_prefs", Context.MODE_PRIVATE)
            .edit().putString("api_base", standIns.httpBase()).commit()
    }

    @After
    fun tearDown() = standIns.close()

    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            // Idling the main looper runs posted UI work; the 20 ms sleep gives the download time
            // on other threads; 10 s is the limit.
            shadowOf(Looper.getMainLooper()).idle()
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Walks the view tree depth first and keeps only TextViews.
     */
    private fun texts(v: View): List<TextView> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else listOfNotNull(v as? TextView)

    /**
     * Matches exact text on shown views only; null is how the tests check that a text is absent.
     */
    private fun find(dialog: Dialog, text: String) = texts(dialog.window!!.decorView).firstOrNull { it.text.toString() == text && it.isShown }

    /** Opens Settings, presses PERIKSA PEMBARUAN and waits for the check to finish. */
    private fun check(): Pair<SettingsActivity, Dialog> {
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        settings.binding.btnCheckUpdate.performClick()
        // The dialog is taken right after the click, so it must already be shown by then.
        val dialog = ShadowDialog.getLatestDialog()
        waitFor("the check") { find(dialog, "MEMERIKSA PEMBARUAN...") == null }
        return settings to dialog
    }

    @Test
    fun newerVersionIsDownloadedCheckedAndInstalled() {
        standIns.updates.publish(2, "2.0.0", apk, null, false)
        val (settings, dialog) = check()
        // Commas become dots, so a locale that writes 0,3 still matches.
        assertEquals("v2.0.0 (b2) · 0.3 MB", texts(dialog.window!!.decorView).first { it.text.startsWith("v2.0.0") }.text.toString().replace(',', '.'))
        find(dialog, "PERBARUI")!!.performClick()
        waitFor("the installer") { shadowOf(settings).peekNextStartedActivity() != null }
        val intent = shadowOf(settings).nextStartedActivity
        assertEquals("android.intent.action.VIEW", intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The file provider builds this from the authority, the root name updates and the file
        // name update.apk.
        assertEquals("content://id.dmr.pocbrandmeister.fileprovider/updates/update.apk", intent.data.toString())
        // The saved file's hash must equal the hash of the published bytes.
        assertEquals(UpdateHost.sha256(apk), UpdateHost.sha256(File(settings.filesDir, "updates/update.apk").readBytes()))
    }

    @Test
    fun wrongHashShowsFailureAndNoInstaller() {
        // Published with an explicit hash string instead of null; the test expects SHA-256
        // verification to fail against it.
        standIns.updates.publish(2, "2.0.0", apk, "0".repeat(64), false)
        val (settings, dialog) = check()
        find(dialog, "PERBARUI")!!.performClick()
        waitFor("the failure") { find(dialog, "UNDUHAN GAGAL") != null }
        find(dialog, "Verifikasi SHA-256 gagal")!!
        // No started activity means no installer was launched.
        assertNull(shadowOf(settings).nextStartedActivity)
    }

    @Test
    fun sameVersionIsUpToDate() {
        // Build 1 named 1.0 is expected to count as up to date.
        standIns.updates.publish(1, "1.0", apk, null, false)
        val (_, dialog) = check()
        find(dialog, "● APLIKASI SUDAH TERBARU")!!
        assertNull(find(dialog, "PERBARUI"))
    }
}
