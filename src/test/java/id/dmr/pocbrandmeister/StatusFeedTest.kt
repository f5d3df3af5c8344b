/*
 * Robolectric tests that connect the app's radio service to the local master under three server
 * labels, then have a separate UDP client log in and talk on the test talkgroup. Each label must
 * carry that call into the service's lastHeard list, with its talkgroup and whole-second duration.
 * A fourth test switches the feeds server off and on and waits for the live flag to follow.
 * connect writes the channel and station into preferences before startSession. waitFor polls while
 * settling the harness, and otherRadioCall blocks for the whole call, so the feed must be live
 * before it runs.
 */
package id.dmr.pocbrandmeister

import app.ui.RadioStatus
import app.ui.ToastHelper
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.security.MessageDigest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 7 (feeds): a call the master stand-in saw reaches the last-heard state through each feed; LIVE follows the feed. */
@RunWith(RobolectricTestRunner::class)
class StatusFeedTest {
    private lateinit var h: Harness
    /**
     * A getter, so the service is read again from the harness on each use.
     */
    private val svc get() = h.service.get()

    @Before
    fun setUp() {
        h = RadioTestKit.harness()
        // The service gets the same PASSWORD that otherRadioCall hashes into its own login.
        ToastHelper.saveMasterPassword(h.app, PASSWORD)
    }

    @After
    fun tearDown() = h.close()

    /** Connects the service to the master stand-in on a channel of the given network. */
    private fun connect(serverLabel: String) {
        // One channel on talkgroup TG; only serverLabel changes between tests, and host and port
        // point at the local master.
        val channel = """[{"id":$TG,"name":"Test","channelId":"t_$TG","serverLabel":"$serverLabel","masterHost":"127.0.0.1","masterPort":${h.standIns.master.port()}}]"""
        // commit writes synchronously, so the values are stored before startSession runs.
        h.prefs().edit().putString("callsign", "YC0APP").putInt("dmr_id", 5109999).putInt("talkgroup", TG)
            .putString("master_host", "127.0.0.1").putInt("master_port", h.standIns.master.port())
            .putString("tg_list_json", channel).commit()
        svc.startSession()
        waitFor("connected") { svc.stateHolder.value.connected }
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        // Gives up after 12 s with an AssertionError naming the condition; each turn settles the
        // harness for 50 ms.
        val end = System.currentTimeMillis() + 12_000
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            h.settle(50)
        }
    }

    /** Another radio on the master: logs in and talks for about 2.3 s on tg. */
    private fun otherRadioCall(id: Int, call: String, tg: Int) {
        // soTimeout is 2000 ms, so a missing reply throws SocketTimeoutException instead of
        // blocking the test.
        DatagramSocket().use { s ->
            s.soTimeout = 2000
            val master = InetSocketAddress("127.0.0.1", h.standIns.master.port())
            fun send(b: ByteArray) = s.send(DatagramPacket(b, b.size, master))
            // Reads into a 64-byte buffer and keeps only the bytes received.
            fun reply(): ByteArray = DatagramPacket(ByteArray(64), 64).also { s.receive(it) }.let { it.data.copyOf(it.length) }
            // ByteBuffer is big-endian, so 5101234 becomes 00 4D D6 B2.
            val idBytes = ByteBuffer.allocate(4).putInt(id).array()
            send("RPTL".toByteArray() + idBytes)
            // The salt is bytes 6 to 9 of the reply to RPTL.
            val salt = reply().copyOfRange(6, 10)
            // The key packet is RPTK, the id, and SHA-256 over the salt followed by the password
            // bytes.
            send("RPTK".toByteArray() + idBytes + MessageDigest.getInstance("SHA-256").digest(salt + PASSWORD.toByteArray()))
            reply()
            // The callsign is padded with spaces to 8 characters.
            send("RPTC".toByteArray() + idBytes + call.padEnd(8).toByteArray())
            reply()
            // TS2 header, 37 voice bursts 60 ms apart (about 2.3 s), terminator
            val flags = listOf(0xA1) + List(37) { if (it % 6 == 0) 0x90 else 0x80 + it % 6 } + 0xA2
            for ((seq, f) in flags.withIndex()) {
                // 20 bytes are filled (DMRD, sequence, the low 3 bytes of id and of tg, the 4-byte
                // id, the flag and 4242) and the rest of the 53 stay zero. The sequence byte
                // reaches only 38 here.
                send(ByteBuffer.allocate(53).put("DMRD".toByteArray()).put(seq.toByte())
                    .put(ByteBuffer.allocate(4).putInt(id).array(), 1, 3).put(ByteBuffer.allocate(4).putInt(tg).array(), 1, 3)
                    .putInt(id).put(f.toByte()).putInt(4242).array())
                Thread.sleep(60)
            }
        }
    }

    /**
     * Null until an entry with the callsign YB0ABC appears.
     */
    private fun heard(): RadioStatus? = svc.stateHolder.value.lastHeard.firstOrNull { it.callsign == "YB0ABC" }

    /** Connected to a channel of this network, another radio's call reaches last heard through its feed. */
    private fun assertCallHeardThrough(network: String) {
        connect(network)
        // The call starts only once the feed is live, since otherRadioCall blocks until the call
        // has been sent.
        waitFor("LIVE") { svc.stateHolder.value.live }
        otherRadioCall(5101234, "YB0ABC", TG)
        waitFor("YB0ABC in last heard") { heard() != null }
        assertEquals(TG, heard()!!.talkgroup)
        // About 2.3 s of sending must be reported as 2 whole seconds.
        assertEquals(2, heard()!!.durationSec)
    }

    @Test
    fun websocketCallShowsInLastHeard() = assertCallHeardThrough("BrandMeister")

    @Test
    fun lastHeardPollCallShowsInLastHeard() = assertCallHeardThrough("TombolPTT")

    @Test
    fun hblinkPollCallShowsInLastHeard() = assertCallHeardThrough("HBlink3")

    @Test
    fun liveFollowsTheFeedDownAndUp() {
        connect("BrandMeister")
        // Also requires exactly one open socket at the feeds server before it goes offline.
        waitFor("LIVE") { svc.stateHolder.value.live && h.standIns.feeds.openSockets() == 1 }
        h.standIns.feeds.setOnline(false)
        waitFor("LIVE off") { !svc.stateHolder.value.live }
        h.standIns.feeds.setOnline(true)
        waitFor("LIVE again") { svc.stateHolder.value.live }
    }

    companion object {
        const val PASSWORD = "passw0rd"
        const val TG = 91
    }
}
