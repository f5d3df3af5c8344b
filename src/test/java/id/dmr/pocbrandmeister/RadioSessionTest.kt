package id.dmr.pocbrandmeister

import id.dmr.pocbrandmeister.RadioTestKit.connect
import id.dmr.pocbrandmeister.RadioTestKit.status
import id.dmr.pocbrandmeister.RadioTestKit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 4: the power button connects to the master and disconnects; a wrong password is shown. */
@RunWith(RobolectricTestRunner::class)
class RadioSessionTest {
    private lateinit var h: Harness

    @Before
    fun setUp() {
        h = RadioTestKit.harness()
        RadioTestKit.activate(h)
    }

    @After
    fun tearDown() = h.close()

    @Test
    fun powerButtonLogsInAndOut() {
        val a = connect(h)
        // Exactly one peer must be registered at the master.
        val peer = h.standIns.master.peers().single()
        assertTrue(h.standIns.master.isLoggedIn(peer.id))
        waitFor(h, "standby on screen") { status(a) == "Online \u00b7 Standby" }

        // The same button toggles, so a second click disconnects.
        a.binding.btnConnect.performClick()
        waitFor(h, "RPTCL at the master") { h.standIns.master.sawClose(peer.id) }
        waitFor(h, "offline on screen") { status(a) == "Offline" }
    }

    @Test
    fun wrongMasterPasswordIsShown() {
        h.standIns.dashboard.masterPassword = "wrong"
        // Launched directly rather than through connect, because connect waits for a login that
        // never succeeds here.
        val a = h.launch(MainActivity::class.java)
        a.binding.btnConnect.performClick()
        // A rejected login must also leave the session inactive.
        waitFor(h, "the rejection") { h.standIns.master.rejectedLogins() > 0 && !h.service.get().stateHolder.value.active }
        waitFor(h, "the failure on screen") { a.binding.tvTalkerPrimary.text.toString() == "PASSWORD MASTER SALAH" }
        assertEquals("Offline", status(a))
    }
}
