package id.dmr.pocbrandmeister

import android.content.Context
import app.ui.ActiveKeyHolder
import app.ui.ApiClient
import app.ui.AudioResampler
import app.ui.BrandmeisterSocketListener
import app.ui.EphemeralPeerCache
import app.ui.EventSink
import app.ui.RadioLinkManager
import app.ui.RadioMessage
import app.ui.Talkgroup
import app.ui.TalkgroupStore
import app.ui.UsrpAudioClient
import app.ui.UsrpSession
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.UsrpPeer

/** Rules the radio and channel jobs rest on, including the slips mended in radio.md §5 (20, 22, 25) and ui.md §5. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE)

    /** A running link whose message and name sinks collect what the listener hands them. */
    private class Feed {
        val messages = ArrayList<RadioMessage>()
        val names = HashMap<Any?, Any?>()
        val link = RadioLinkManager(OkHttpClient(), EventSink { null },
            EventSink { names.putAll(it as Map<*, *>); null }, EventSink { messages.add(it as RadioMessage); null },
            EphemeralPeerCache(HashMap<Any, Any>())).apply { running = true }
        val listener = BrandmeisterSocketListener(91, link, "ws://status.example/", HashSet<Any>(), ActiveKeyHolder(), link.client)
        val socket = object : WebSocket {
            override fun request() = Request.Builder().url("http://status.example/").build()
            override fun queueSize() = 0L
            override fun send(text: String) = true
            override fun send(bytes: ByteString) = true
            override fun close(code: Int, reason: String?) = true
            override fun cancel() {}
        }
    }

    /**
     * radio.md §5 25: a live line without ", name" is a call, not a socket failure; a name part is kept without its
     * time. A callsign table maps each id to its callsign, a nine-digit id also under id / 100.
     */
    @Test
    fun socketFramesReachTheSinks() {
        val f = Feed()
        f.listener.onMessage(f.socket, "lVOICE START TS: 1 SUB: 5101234; YB0ABC")
        f.listener.onMessage(f.socket, "lVOICE END SUB: 5101234; yb0abc, Budi Time: 12:00")
        assertEquals(listOf("Session-Progress/YB0ABC//1", "Session-Stop/YB0ABC/Budi/2"),
            f.messages.map { "${it.event}/${it.callsign}/${it.name}/${it.slot}" })
        f.listener.onMessage(f.socket, "c<tr><td><b><font color=\"#000\">yb9xyz</font></b> <span class=\"id\">(Id: 510765432)</span></td></tr>")
        assertEquals(mapOf(5101234 to "YB0ABC", 510765432 to "YB9XYZ", 5107654 to "YB9XYZ"), f.names)
    }

    /** With api_base set the named service hosts go to it, websockets as ws on an http base; others stay. */
    @Test
    fun apiBaseRedirectsOnlyTheNamedHosts() {
        try {
            prefs.edit().putString("api_base", "http://127.0.0.1:18080/").commit()
            ApiClient.ensureHost(prefs)
            assertEquals("http://127.0.0.1:18080/api/provision", ApiClient.buildUrl("backend.example", "/api/provision"))
            assertEquals("ws://127.0.0.1:18080/status/ws?tg=91", ApiClient.rebase("wss://status.example/status/ws?tg=91"))
            assertEquals("http://127.0.0.1:18080/a.apk", ApiClient.rebase("https://updates.example/a.apk"))
            assertEquals("https://api.example.org/x", ApiClient.rebase("https://api.example.org/x"))
            prefs.edit().remove("api_base").commit()
            ApiClient.ensureHost(prefs)
            assertEquals("https://backend.example/api/provision", ApiClient.buildUrl("backend.example", "/api/provision"))
            assertEquals("wss://status.example/status/ws", ApiClient.rebase("wss://status.example/status/ws"))
        } finally {
            prefs.edit().remove("api_base").commit()
            ApiClient.ensureHost(prefs)
        }
    }

    /** radio.md §5 20: a session registers on the port it was given, not on the client's default 34001. */
    @Test
    fun usrpSessionUsesItsPort() {
        val service = Robolectric.buildService(DmrRadioService::class.java).create()
        UsrpPeer(0).use { peer ->
            val client = UsrpAudioClient(service.get()).apply { callsign = "yb9rul" }
            runBlocking { UsrpSession(client, "127.0.0.1", peer.port()).run() }
            val end = System.currentTimeMillis() + 3000
            while (!peer.isRegistered("YB9RUL") && System.currentTimeMillis() < end) Thread.sleep(20)
            assertTrue(peer.isRegistered("YB9RUL"))
        }
        service.destroy()
    }

    /** radio.md §5 22: upsample is given the output rate; 48000 makes six samples of each 8 kHz one. */
    @Test
    fun upsampleToTheTrackRate() {
        assertEquals(960 * 2, AudioResampler().upsample(ByteArray(160 * 2), 48000, 1f).size)
    }

    /** The saved list replaces the defaults; the active channel picks its entry, else the id on the master host. */
    @Test
    fun savedListAndActiveChannelPickTheIndex() {
        prefs.edit().putString("tg_list_json", """[{"id":510,"name":"A","channelId":"a","masterHost":"127.0.0.1"},
            {"id":510,"name":"B","channelId":"b","masterHost":"10.1.1.1","masterPort":62035}]""")
            .putString("active_channel_id", "b").commit()
        val list = TalkgroupStore.loadTalkgroups(app)
        assertEquals(listOf("A", "B"), list.map { it.name })
        assertEquals(62035, list[1].masterPort)
        assertEquals(1, TalkgroupStore.findTalkgroupIndex(app, 510))
        prefs.edit().putString("active_channel_id", "none").putString("master_host", "10.1.1.1").commit()
        assertEquals(1, TalkgroupStore.findTalkgroupIndex(app, 510))
    }

    /** Without a server label the label names the network from the master host. */
    @Test
    fun channelLabelFromTheMasterHost() {
        prefs.edit().putString("tg_list_json", """[{"id":91,"name":"Worldwide"}]""").putString("master_host", "127.0.0.1").commit()
        assertEquals("Worldwide \u00b7 HBlink3", TalkgroupStore.buildChannelLabel(app, 91))
        prefs.edit().putString("master_host", "id.master.brandmeister.network").commit()
        assertEquals("Talkgroup 7 \u00b7 BrandMeister", TalkgroupStore.buildChannelLabel(app, 7))
    }

    /** ui.md §5: choosing a channel saves its master port with its host (an HBlink3 to BrandMeister switch). */
    @Test
    fun applyChannelSavesTheMasterPort() {
        val h = MainScreens.harness()
        try {
            val a = MainScreens.open(h)
            h.prefs().edit().putString("master_host", "127.0.0.1").putInt("master_port", 62035).commit()
            h.standIns.dashboard.refuse("bm_x") // no provisioning reply overwrites what applyChannel saved
            a.applyChannel(Talkgroup(5107, "Kalimantan", "bm_x", "BrandMeister", "localhost", 62031))
            assertEquals("localhost", h.prefs().getString("master_host", ""))
            assertEquals(62031, h.prefs().getInt("master_port", 0))
        } finally {
            h.close()
        }
    }
}
