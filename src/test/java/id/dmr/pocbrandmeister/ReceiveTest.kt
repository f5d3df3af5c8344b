package id.dmr.pocbrandmeister

import id.dmr.pocbrandmeister.RadioTestKit.connect
import id.dmr.pocbrandmeister.RadioTestKit.status
import id.dmr.pocbrandmeister.RadioTestKit.waitFor
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAudioTrack
import standin.UsrpPeer
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/** Issue 5: a call from the master (or the USRP peer) is decoded, played and its caller shown until it ends. */
@RunWith(RobolectricTestRunner::class)
class ReceiveTest {
    private lateinit var h: Harness
    /** Bytes written to an AudioTrack, and how many of those frames were not silence. */
    private val written = AtomicInteger()
    /**
     * Counts written frames with any byte other than 0 or -1.
     */
    private val loud = AtomicInteger()

    @Before
    fun setUp() {
        h = RadioTestKit.harness()
        RadioTestKit.activate(h)
        // The listener is static in the shadow, so tearDown resets it.
        ShadowAudioTrack.addAudioDataListener { _, data, _ ->
            written.addAndGet(data.size)
            if (data.any { it.toInt() != 0 && it.toInt() != -1 }) loud.incrementAndGet()
        }
    }

    @After
    fun tearDown() {
        ShadowAudioTrack.resetTest()
        h.close()
    }

    private fun hearCall(a: MainActivity, send: () -> Unit) {
        // The send runs on its own thread so the test thread can keep settling the main looper
        // while the call arrives.
        thread { send() }
        waitFor(h, "RX on screen") { status(a) == "Receiving" }
        // Either the caller's id or its callsign on screen is accepted.
        waitFor(h, "the caller") { a.binding.tvTalkerPrimary.text.contains("5107777") || a.binding.tvTalkerPrimary.text.contains("YC1ABC") }
        // More than five audible frames count as heard audio.
        waitFor(h, "audio") { loud.get() > 5 }
        waitFor(h, "the call's end") { status(a) == "Online \u00b7 Standby" }
        // The call must end up in last heard under its source id.
        waitFor(h, "last heard") { h.service.get().stateHolder.value.lastHeard.any { it.sourceId == "5107777" } }
    }

    @Test
    fun masterCallIsHeard() {
        val a = connect(h)
        val master = h.standIns.master
        val peer = master.peers().single().id
        val tg = h.service.get().stateHolder.value.talkgroup
        // level 3000 in the vocoder stand-in's frame
        val ambe = byteArrayOf(0x0B, 0xB8.toByte(), 0, 0, 0, 0, 0, 0, 0)
        hearCall(a) { master.sendStream(peer, 5107777, "YC1ABC", tg, 12, ambe) }
    }

    @Test
    fun usrpCallIsHeard() {
        h.standIns.dashboard.dmrMode = "usrp"
        // Sets the USRP host preference alongside the dashboard's usrp mode before connecting.
        h.prefs().edit().putString("usrp_host", "server.example").commit()
        val a = connect(h)
        hearCall(a) { h.standIns.usrp.sendOver(5107777, "YC1ABC", UsrpPeer.tone(40, 8000)) }
    }
}
