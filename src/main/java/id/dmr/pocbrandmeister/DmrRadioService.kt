/*
 * Runs one radio connection at a time and publishes everything the screen shows as copies of a
 * single RadioState in stateHolder. startSession bumps a session counter and connects on a
 * background thread. It adopts the Homebrew or USRP client only if the counter is unchanged when
 * the result is posted back, so a stopSession in between discards it. Network callbacks are posted
 * to mainHandler and turned into RadioMessages for RadioEventHandler. PTT starts a transmit thread
 * plus a time-out timer, and last-heard entries are kept newest first under the heardLog lock.
 */
package id.dmr.pocbrandmeister

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.ui.ApiClient
import app.ui.EphemeralPeerCache
import app.ui.HomebrewClient
import app.ui.HomebrewTxTask
import app.ui.Listener
import app.ui.OnlineUser
import app.ui.PlatformApi
import app.ui.RadioEventHandler
import app.ui.RadioLinkManager
import app.ui.RadioMessage
import app.ui.RadioState
import app.ui.RadioStatus
import app.ui.StateHolder
import app.ui.TalkgroupStore
import app.ui.TlsSocketFactoryProvider
import app.ui.ToastHelper
import app.ui.UsrpAudioClient
import app.ui.UsrpSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager
import kotlin.concurrent.thread

/**
 * The radio: a foreground service holding the Homebrew master login or the USRP session, the status
 * feed, receive audio and PTT. The screen binds to it (LocalBinder) and collects [stateHolder].
 */
class DmrRadioService : Service(), Listener {

    /**
     * Returned from onBind. A client in the same process reads service and calls the methods below
     * directly.
     */
    inner class LocalBinder : Binder() {
        val service: DmrRadioService? get() = this@DmrRadioService
    }

    private val binder = LocalBinder()

    /** The one state flow the screen collects. */
    @JvmField val stateHolder = StateHolder(RadioState())

    /** Keys of recorded last-heard entries (also the lock of the heard log). */
    @JvmField val heardLog: MutableMap<String, Long> = HashMap()
    /**
     * Newest first, trimmed to MAX_HEARD in recordHeard. It is only changed while holding
     * heardLog, and the state receives a copy.
     */
    @JvmField val heardList: MutableList<RadioStatus> = ArrayList()
    /**
     * Key and time of the latest entry added by recordHeard, both written under the heardLog lock.
     */
    @JvmField var lastBroadcastKey: String = ""
    @JvmField var lastHeardTime: Long = 0L

    /**
     * Callsigns by DMR id. handleHeardLine adds to it, rxMessage and endUsrpCall read it, and the
     * same map backs the EphemeralPeerCache given to the link manager.
     */
    @JvmField val lookupCache: MutableMap<Int, String> = ConcurrentHashMap()
    /**
     * Set on every setPttActive call, press or release, even when the press is then ignored.
     */
    @JvmField var lastPttTime: Long = 0L
    /** Session id of the call on screen. */
    @JvmField var statusText: String = ""
    @JvmField var lastCallsign: String = ""
    @JvmField var shortPress: Boolean = false
    /**
     * State changes from network and worker threads are posted here so they run one at a time on
     * the main thread.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /** Ends the shown call: receiving, caller and LED off. */
    @JvmField val releaseTask = Runnable {
        statusText = ""
        stateHolder.value = stateHolder.value.copy(receiving = false, callInfo = "", callerId = "", signalLevel = 0)
        setLedColor(0, false)
    }
    @JvmField var pendingRoom: String = ""
    @JvmField var pendingCallsign: String = ""
    @JvmField var pendingTime: Long = 0L

    // Settings (loadSettings)
    @JvmField var callsign = "N0CALL"
    /**
     * The defaults match the fallbacks in loadSettings, so the values are the same before and
     * after the first load. A dmrId of 0 means no id, and then isOwnCallsign can match only by
     * callsign.
     */
    @JvmField var dmrId = 0
    @JvmField var talkgroup = 91
    @JvmField var masterHost = ""
    @JvmField var masterPort = 62035
    @JvmField var dmrMode = ""
    /**
     * When above 0 it is appended as two digits to dmrId for the Homebrew peer id. For example,
     * 3120123 with essid 5 gives 312012305.
     */
    @JvmField var essid = 0
    @JvmField var usrpHost = ""
    @JvmField var usrpPort = 34001
    /**
     * Gains are percentages, where 100 leaves samples unchanged. loadSettings also pushes them
     * into any live client.
     */
    @JvmField var rxGain = 100
    @JvmField var txGain = 100
    @JvmField var customPttKeycode = -1
    /**
     * Transmit time-out in seconds. A value of 0 or less means setPttActive posts no timer.
     */
    @JvmField var totSeconds = 120
    @JvmField var masterPassword = ""

    lateinit var httpClient: OkHttpClient
    lateinit var linkManager: RadioLinkManager
    @JvmField var homebrew: HomebrewClient? = null
    @JvmField var usrp: UsrpAudioClient? = null
    /**
     * Bumped by both startSession and stopSession. A connect whose captured id no longer matches
     * is dropped.
     */
    private var session = 0
    /**
     * messageSink takes the RadioMessages built by rxMessage and usrpMessage. levelSink takes the
     * values from updateHeardLevel.
     */
    private val messageSink = RadioEventHandler(this, 2)
    private val levelSink = RadioEventHandler(this, 0)
    /**
     * Posted for totSeconds when a transmit starts. When it fires, it releases PTT as if the key
     * had been let go.
     */
    private val totTask = Runnable { setPttActive(false) }
    /**
     * usrpCaller is the id or callsign of the current USRP call, empty when there is none.
     * usrpCallStart is 0 while no call is open.
     */
    private var usrpCaller = ""
    private var usrpCallStart = 0L
    /**
     * Runs 800 ms after the last USRP voice frame, unless onPttPress posts it again first.
     */
    private val usrpEndTask = Runnable { endUsrpCall() }

    override fun onCreate() {
        super.onCreate()
        val builder = OkHttpClient.Builder()
        val legacy = TlsSocketFactoryProvider.LEGACY_TLS.supply()
        // When the provider returns a pair, its first and second become the TLS socket factory and
        // trust manager. Otherwise OkHttp keeps its default TLS setup.
        if (legacy is app.ui.HttpResponse) {
            builder.sslSocketFactory(legacy.first as SSLSocketFactory, legacy.second as X509TrustManager)
        }
        httpClient = builder.build()
        linkManager = RadioLinkManager(
            httpClient, RadioEventHandler(this, 1), RadioEventHandler(this, 3), RadioEventHandler(this, 2),
            EphemeralPeerCache(lookupCache),
        )
        // Fills the setting fields before any session starts, so the screen and startSession see
        // the stored values.
        loadSettings()
    }

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Every start command posts the foreground notification again. A start intent carrying a
        // PTT action also presses or releases.
        startForeground(NOTIFICATION_ID, buildNotification())
        when (intent?.action) {
            ACTION_PTT_DOWN -> setPttActive(true)
            ACTION_PTT_UP -> setPttActive(false)
        }
        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // call gets a null intent, which the when above ignores.
        return START_STICKY
    }

    override fun onDestroy() {
        // Cancels the pending timers and hands the clients to a closing thread before the service
        // goes away.
        stopSession()
        super.onDestroy()
    }

    private fun buildNotification(): Notification {
        // From API 26 a notification needs a channel. Creating it again with the same id does not
        // make a second channel.
        val b = if (Build.VERSION.SDK_INT >= 26) {
            getSystemService(NotificationManager::class.java)!!.createNotificationChannel(PlatformApi.createRadioChannel())
            Notification.Builder(this, "dmr_poc_radio_channel")
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        // The text is the status at the time of building. This builder is called only from
        // onStartCommand.
        return b.setContentTitle("DMR Radio").setContentText(stateHolder.value.statusText)
            .setSmallIcon(android.R.drawable.ic_btn_speak_now).setOngoing(true).build()
    }

    /**
     * Runs again at the start of each session and pushes gains into any live client, so gain
     * changes apply without reconnecting.
     */
    fun loadSettings() {
        val p = getSharedPreferences("bm_prefs", Context.MODE_PRIVATE)
        callsign = p.getString("callsign", "N0CALL") ?: "N0CALL"
        dmrId = p.getInt("dmr_id", 0)
        talkgroup = p.getInt("talkgroup", 91)
        masterHost = p.getString("master_host", "") ?: ""
        masterPort = p.getInt("master_port", 62035)
        dmrMode = p.getString("dmr_mode", "") ?: ""
        essid = p.getInt("essid", 0)
        usrpHost = p.getString("usrp_host", "") ?: ""
        usrpPort = p.getInt("usrp_port", 34001)
        rxGain = p.getInt("rx_gain", 100)
        txGain = p.getInt("tx_gain", 100)
        customPttKeycode = p.getInt("custom_ptt_keycode", -1)
        totSeconds = p.getInt("tot_seconds", 120)
        masterPassword = ToastHelper.loadMasterPassword(this)
        homebrew?.let { it.rxGain = rxGain; it.micGain = txGain }
        usrp?.let { it.rxVolume = rxGain; it.txGain = txGain }
        val s = stateHolder.value
        // While a session is active, the state keeps its talkgroup; switchTalkgroup updates it on
        // its own.
        if (!s.active) stateHolder.value = s.copy(talkgroup = talkgroup, network = network())
    }

    /** The network of the active channel ("brandmeister", "hblink3", ...). */
    private fun network(): String {
        val channels = TalkgroupStore.loadTalkgroups(this)
        val i = TalkgroupStore.findTalkgroupIndex(this, talkgroup)
        // Gives an empty string when the talkgroup is not in the stored list, which makes
        // startFeed choose the poll feed.
        return if (i in channels.indices) channels[i].serverLabel.lowercase(Locale.ROOT) else ""
    }

    /**
     * Any mode name containing usrp, in any case, selects USRP. Everything else uses the Homebrew
     * login.
     */
    private fun isUsrp() = dmrMode.lowercase(Locale.ROOT).contains("usrp")

    /** A named service host goes where the host setting points (ApiClient), anything else stays. */
    private fun resolveHost(host: String): String =
        Uri.parse(ApiClient.buildUrl(host, "/")).host ?: host

    /** Connects: Homebrew login at master_host:master_port, or the USRP session per dmr_mode. */
    fun startSession() {
        // A second call while connecting or connected does nothing, so stopSession has to come
        // first.
        if (stateHolder.value.active) return
        loadSettings()
        // This id is compared with session when the connect result is posted back.
        val id = ++session
        val tg = talkgroup
        val usrpMode = isUsrp()
        // active is set at once, before the network thread starts, so repeated taps see it and
        // return.
        stateHolder.value = stateHolder.value.copy(
            active = true, connected = false, talkgroup = tg, network = network(),
            statusText = if (usrpMode) "Menghubungkan USRP" else "Menghubungkan master",
        )
        // The vocoder init and the blocking login both run off the main thread.
        thread(name = "RadioConnect") {
            DmrVocoder.INSTANCE.init(this)
            if (usrpMode) startUsrp(id, tg) else startHomebrew(id, tg)
        }
    }

    private fun startHomebrew(id: Int, tg: Int) {
        val c = HomebrewClient(this)
        c.radioId = dmrId
        // With an essid, the peer id is dmrId followed by two essid digits: 5101234 with essid 7
        // gives 510123407. An essid of 0 or less uses dmrId as it is.
        c.peerId = if (essid > 0) dmrId * 100 + essid else dmrId
        c.talkgroup = tg
        c.micGain = txGain
        c.rxGain = rxGain
        val host = resolveHost(masterHost)
        // Blocks this worker thread until the login ends. When it returns false, c.failure carries
        // the reason shown to the user.
        val ok = c.login(host, masterPort, masterPassword, callsign)
        mainHandler.post {
            // A stop or a newer start happened during the login. A successful login is closed on
            // another thread, and this result leaves the state untouched.
            if (id != session) {
                if (ok) thread { c.close() }
                return@post
            }
            if (!ok) {
                // On failure the session is marked inactive, so startSession can be called again.
                stateHolder.value = stateHolder.value.copy(active = false, connected = false, statusText = c.failure)
                showMessage(c.failure, false)
                return@post
            }
            homebrew = c
            stateHolder.value = stateHolder.value.copy(connected = true, statusText = "Terhubung $host")
            // The feed starts only once the client is stored, and it uses the talkgroup captured
            // at start.
            startFeed(tg)
        }
    }

    private fun startUsrp(id: Int, tg: Int) {
        val c = UsrpAudioClient(this)
        // The UsrpTx loop in startUsrpTx keeps sending only while this flag stays set.
        c.connected.set(true)
        c.radioId = dmrId
        c.callsign = callsign
        c.password = masterPassword
        c.port = usrpPort
        c.talkGroup = tg
        c.groupId = tg
        c.rxVolume = rxGain
        c.txGain = txGain
        val host = resolveHost(usrpHost)
        mainHandler.post {
            // If the session changed meanwhile, the client is dropped before UsrpSession ever
            // runs.
            if (id != session) return@post
            usrp = c
            // UsrpSession runs on the client's own scope on the IO dispatcher. The state shows
            // connected only after onUsrpRegistered.
            c.scope.launch(Dispatchers.IO) { UsrpSession(c, host, usrpPort).run() }
            startFeed(tg)
        }
    }

    /**
     * Chooses the feed from the network label. A label starting with hblink uses FEED_HBLINK and
     * brandmeister uses FEED_SOCKET. Anything else, including an empty label, uses FEED_POLL.
     */
    private fun startFeed(tg: Int) {
        val network = stateHolder.value.network
        val feed = when {
            network.startsWith("hblink") -> RadioLinkManager.FEED_HBLINK
            network == "brandmeister" -> RadioLinkManager.FEED_SOCKET
            else -> RadioLinkManager.FEED_POLL
        }
        linkManager.start(this, tg, feed)
    }

    /** REG:OK from the USRP peer. */
    fun onUsrpRegistered() {
        mainHandler.post {
            // Ignored once stopSession has cleared usrp.
            if (usrp != null) stateHolder.value = stateHolder.value.copy(connected = true, statusText = "Terhubung USRP")
        }
    }

    /** Closes the master login or the USRP session and the feed; the state goes back to idle. */
    fun stopSession() {
        // Bumping session first makes any connect still in progress drop its result.
        session++
        mainHandler.removeCallbacks(totTask)
        mainHandler.removeCallbacks(releaseTask)
        mainHandler.removeCallbacks(usrpEndTask)
        linkManager.stop()
        // The clients are detached here at once, and closing them runs on a separate thread rather
        // than the caller's.
        val hb = homebrew
        val u = usrp
        homebrew = null
        usrp = null
        if (hb != null || u != null) {
            thread(name = "RadioDisconnect") {
                hb?.close()
                u?.disconnect()
            }
        }
        statusText = ""
        // A pingMs of -1 means no measurement. The talkgroup and network are kept.
        stateHolder.value = stateHolder.value.copy(
            active = false, connected = false, live = false, transmitting = false, receiving = false,
            callInfo = "", callerId = "", pingMs = -1, signalLevel = 0, statusText = "Disconnected",
        )
        setLedColor(0, false)
    }

    fun setSpeakerMode(on: Boolean) {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The mode is set to communication on each call, before routing audio to or away from the
        // loudspeaker.
        am.mode = AudioManager.MODE_IN_COMMUNICATION
        @Suppress("DEPRECATION")
        am.isSpeakerphoneOn = on
    }

    /** Selects tg: the master is told (BrandMeister: unlink, then a call to tg), USRP and the feed follow. */
    fun switchTalkgroup(tg: Int, key: String) {
        talkgroup = tg
        // Stored right away, so the choice holds even without an active session.
        getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).edit().putInt("talkgroup", tg).apply()
        val s = stateHolder.value
        stateHolder.value = s.copy(talkgroup = tg, network = network())
        homebrew?.let { c ->
            c.talkgroup = tg
            // Homebrew gets a talkgroup task on its own thread. USRP only sends a heartbeat
            // carrying the new talkgroup.
            Thread(HomebrewTxTask(c, tg, 1), "HomebrewTg").start()
        }
        usrp?.let { c ->
            c.talkGroup = tg
            c.groupId = tg
            thread { c.sendHeartbeat(tg) }
        }
        // The feed restarts only during a session. Otherwise the next startFeed picks up the
        // stored talkgroup.
        if (s.active) startFeed(tg)
    }

    /** Fetches the online users of the talkgroup from the dashboard, then runs done on the main thread. */
    fun pollServerState(done: Function0<*>?) {
        val prefs = getSharedPreferences("bm_prefs", Context.MODE_PRIVATE)
        val tg = talkgroup
        val deviceId = prefs.getString("device_id", "") ?: ""
        thread(name = "OnlinePoll") {
            ApiClient.ensureHost(prefs)
            val users = ArrayList<OnlineUser>()
            try {
                val r = ApiClient.get(ApiClient.buildUrl("backend.example", "/api/online?talkgroup=$tg&deviceId=" + Uri.encode(deviceId)))
                // Only a 2xx response is parsed. Any other status or an exception leaves users
                // empty, but the state is still replaced and done still runs.
                if ((r.first as Number).toInt() in 200..299) {
                    val arr = JSONObject(r.second.toString()).optJSONArray("users")
                    // A missing users array counts as no entries. Missing fields fall back to
                    // empty text, 0 or false, and the entry whose deviceId equals this device's is
                    // flagged as its own.
                    for (i in 0 until (arr?.length() ?: 0)) {
                        val o = arr!!.getJSONObject(i)
                        val id = o.optString("deviceId", "")
                        users.add(OnlineUser(id, o.optString("callsign", ""), o.optInt("dmrId", 0), o.optBoolean("inTx", false), id == deviceId))
                    }
                }
            } catch (e: Exception) {
                android.util.Log.w("DmrRadioService", "online users: ${e.message}")
            }
            mainHandler.post {
                stateHolder.value = stateHolder.value.copy(onlineUsers = users)
                done?.invoke()
            }
        }
    }

    /** PTT press / release from any input: starts or ends an over on the session. */
    fun setPttActive(on: Boolean) {
        val s = stateHolder.value
        lastPttTime = System.currentTimeMillis()
        if (on) {
            // A press is ignored without a connection or while already transmitting.
            if (!s.connected || s.transmitting) return
            val hb = homebrew
            val u = usrp
            when {
                // Homebrew wins if both clients exist. With neither, the press is ignored after
                // lastPttTime has been set.
                hb != null -> {
                    hb.micGain = txGain
                    hb.txActive.set(true)
                    Thread(HomebrewTxTask(hb, talkgroup, 0), "HomebrewTx").start()
                }
                u != null -> startUsrpTx(u)
                else -> return
            }
            // A transmit replaces any call on screen: the pending release is cancelled and the
            // call fields are cleared directly.
            mainHandler.removeCallbacks(releaseTask)
            statusText = ""
            stateHolder.value = s.copy(
                transmitting = true, receiving = false, callInfo = "", callerId = "",
                callStartMs = System.currentTimeMillis(), totSeconds = totSeconds,
            )
            setLedColor(Color.RED, false)
            mainHandler.removeCallbacks(totTask)
            // For example, totSeconds 120 posts totTask after 120000 ms. It is removed on release
            // and in setTxState.
            if (totSeconds > 0) mainHandler.postDelayed(totTask, totSeconds * 1000L)
        } else {
            // A release only clears the flags the transmit threads watch. The shown state stays
            // transmitting until setTxState(0) is called.
            mainHandler.removeCallbacks(totTask)
            homebrew?.txActive?.set(false)
            usrp?.stopping?.set(false)
        }
    }

    /** USRP over: 320-byte frames (8 kHz) every 20 ms with keyup 1, then keyup 0. */
    private fun startUsrpTx(c: UsrpAudioClient) {
        // stopping works as the run flag of the loop below: true keeps sending, and
        // setPttActive(false) clears it.
        c.stopping.set(true)
        c.keyed = true
        c.keyedTime = System.currentTimeMillis()
        c.authThread = Thread({
            // The record buffer is at least 3200 bytes, which is ten 320-byte frames, or the
            // platform minimum if that is larger.
            val min = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
            val rec = try {
                AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(min, 3200))
            } catch (e: Exception) {
                null
            }
            // If the microphone cannot be opened, the flag is cleared and setTxState(0) ends the
            // over in the state.
            if (rec == null || rec.state != AudioRecord.STATE_INITIALIZED) {
                rec?.release()
                c.stopping.set(false)
                setTxState(0)
                return@Thread
            }
            val frame = ByteArray(320)
            try {
                rec.startRecording()
                // The loop also ends when the client clears its connected flag.
                while (c.stopping.get() && c.connected.get()) {
                    val n = rec.read(frame, 0, 320)
                    // A read of 0 or an error code skips the frame. A short read is padded with
                    // zeros.
                    if (n <= 0) continue
                    if (n < 320) frame.fill(0, n, 320)
                    for (i in 0 until 160) {
                        // Each sample is 16-bit little-endian: the high byte keeps its sign and
                        // the low byte is masked. Gain then scales and clips the value, so 20000
                        // at txGain 200 gives 40000, clipped to 32767.
                        val v = (frame[i * 2 + 1].toInt() shl 8) or (frame[i * 2].toInt() and 0xff)
                        val g = (v * c.txGain / 100).coerceIn(-32768, 32767)
                        frame[i * 2] = g.toByte()
                        frame[i * 2 + 1] = (g shr 8).toByte()
                    }
                    c.keyedTime = System.currentTimeMillis()
                    c.sendPacket(1, frame, 0, 0)
                }
                c.sendPacket(0, ByteArray(320), 0, 0)
                c.keyedTime = System.currentTimeMillis()
            } finally {
                try {
                    rec.stop()
                } catch (_: Exception) {
                }
                rec.release()
                setTxState(0)
            }
        }, "UsrpTx").apply { start() }
    }

    /** 0 = the over has ended. */
    fun setTxState(state: Int) {
        // Only 0 is acted on. The update is posted because the UsrpTx thread calls this.
        if (state == 0) {
            mainHandler.post {
                mainHandler.removeCallbacks(totTask)
                stateHolder.value = stateHolder.value.copy(transmitting = false, signalLevel = 0)
                setLedColor(0, false)
            }
        }
    }

    /** Adds a last-heard entry once per key. */
    fun recordHeard(status: RadioStatus, key: String) {
        val now = System.currentTimeMillis()
        val list: List<RadioStatus>
        synchronized(heardLog) {
            // A key already seen returns with no change, so repeated updates for one call add a
            // single row.
            if (heardLog.containsKey(key)) return
            heardLog[key] = now
            lastBroadcastKey = key
            lastHeardTime = now
            heardList.add(0, status)
            // Newest first, so when a 51st entry arrives the oldest is removed.
            while (heardList.size > MAX_HEARD) heardList.removeAt(heardList.size - 1)
            // The copy is taken inside the lock, so the list in the state cannot change under the
            // screen.
            list = ArrayList(heardList)
        }
        lastCallsign = status.callsign
        // Each heardText line reads like 12:34 CALL TG 91 15s, built from time, callsign,
        // talkgroup and duration.
        stateHolder.value = stateHolder.value.copy(
            lastHeard = list,
            heardText = list.map { "${it.time} ${it.callsign} TG ${it.talkgroup} ${it.durationSec}s" },
        )
    }

    // ── Homebrew receive (HomebrewClient) ──

    // State changes from the network threads go through the main thread, one at a time.

    fun onRxStart(src: Int, dst: Int, stream: Int) {
        // Start and progress build the same message: started is true and seconds is 0.
        mainHandler.post { messageSink.invoke(rxMessage(src, dst, stream, true, 0)) }
    }

    fun onRxProgress(src: Int, dst: Int, stream: Int) {
        mainHandler.post { messageSink.invoke(rxMessage(src, dst, stream, true, 0)) }
    }

    fun onRxEnd(src: Int, dst: Int, stream: Int, seconds: Int) {
        mainHandler.post { messageSink.invoke(rxMessage(src, dst, stream, false, seconds)) }
    }

    /**
     * The stream number keys the call, so all its updates share one id. An unknown source id gets
     * an empty callsign.
     */
    private fun rxMessage(src: Int, dst: Int, stream: Int, started: Boolean, seconds: Int) = RadioMessage(
        "rx_$stream", if (started) "Session-Progress" else "Session-Stop", src.toString(), lookupCache[src] ?: "", "",
        dst.toString(), "TG $dst", 2, "MASTER-1", started, seconds, 10,
    )

    fun onMasterPing(ms: Int) {
        mainHandler.post {
            val s = stateHolder.value
            // Pings that arrive after a disconnect are dropped.
            if (s.connected) stateHolder.value = s.copy(pingMs = ms)
        }
    }

    fun onMasterLost(reason: String) {
        mainHandler.post {
            // A lost master ends the whole session and shows the reason as a failure.
            stopSession()
            showMessage(reason, false)
        }
    }

    // ── USRP listener ──

    /** The remote station's PTT, per received USRP voice frame: the call ends 800 ms after the last one. */
    fun onPttPress() {
        mainHandler.post {
            // Only the first frame sets the start, unless handleHeardLine has already set it.
            if (usrpCallStart == 0L) usrpCallStart = System.currentTimeMillis()
            val s = stateHolder.value
            if (!s.receiving && s.connected) stateHolder.value = s.copy(receiving = true)
            mainHandler.removeCallbacks(usrpEndTask)
            // Frames arriving every 20 ms keep pushing the end back. After 800 ms without a frame,
            // endUsrpCall runs.
            mainHandler.postDelayed(usrpEndTask, 800L)
        }
    }

    /** The USRP peer's caller line: "CALL id", "CALL" or "id". */
    fun handleHeardLine(line: String) {
        mainHandler.post {
            // "CALL 1234" gives id 1234, call CALL and caller 1234, and caches the name. "1234"
            // gives caller 1234 with an empty call. "CALL" gives id 0, so the caller is CALL.
            val parts = line.trim().split(" ")
            val id = parts.lastOrNull()?.toIntOrNull() ?: 0
            val call = if (parts.size > 1 || id == 0) parts[0] else ""
            usrpCaller = if (id > 0) id.toString() else call
            usrpCallStart = System.currentTimeMillis()
            if (id > 0 && call.isNotEmpty()) lookupCache[id] = call
            messageSink.invoke(usrpMessage(call, true, 0))
        }
    }

    private fun endUsrpCall() {
        // The duration is counted in whole seconds from usrpCallStart, so a start 12.9 s ago gives
        // 12. Without a caller, only releaseTask clears the call on screen.
        val start = usrpCallStart
        usrpCallStart = 0L
        if (usrpCaller.isNotEmpty()) {
            // A numeric caller is replaced by its cached callsign when one is known.
            val call = usrpCaller.toIntOrNull()?.let { lookupCache[it] } ?: usrpCaller
            messageSink.invoke(usrpMessage(call, false, ((System.currentTimeMillis() - start) / 1000).toInt()))
            // Cleared only after the stop message is built, because usrpMessage reads it for the
            // key and source.
            usrpCaller = ""
        } else {
            releaseTask.run()
        }
    }

    private fun usrpMessage(call: String, started: Boolean, seconds: Int): RadioMessage {
        val tg = talkgroup.toString()
        // The key is built from usrpCaller and usrpCallStart as they stand when this runs. The
        // source falls back to the callsign when usrpCaller is empty.
        return RadioMessage(
            "usrp_${usrpCaller}_$usrpCallStart", if (started) "Session-Progress" else "Session-Stop",
            usrpCaller.ifEmpty { call }, call, "", tg, "TG $tg", 2, "MASTER-1", started, seconds, 10,
        )
    }

    fun updateHeardLevel(level: Int) {
        mainHandler.post { levelSink.invoke(level) }
    }

    /** A session message for the screen's status line; ok = false is a failure. */
    fun showMessage(text: String, ok: Boolean) {
        mainHandler.post {
            // A failure sets alertText and resets callStartMs to now. A success clears the alert
            // and keeps the earlier start time.
            stateHolder.value = stateHolder.value.copy(
                statusText = text,
                alertText = if (ok) "" else text,
                callStartMs = if (ok) stateHolder.value.callStartMs else System.currentTimeMillis(),
            )
        }
    }

    // ── used by RadioEventHandler ──

    /** An id without a known callsign: the name comes later from the feed's directory. */
    fun lookupCallsign(id: Int) {
        // Only the id and time are recorded here; nothing in this method fetches the name.
        pendingCallsign = id.toString()
        pendingTime = System.currentTimeMillis()
    }

    /** The flag of the DMR id's country (its first three digits). */
    fun flagForCountry(id: String, call: String): String {
        // An unknown or short prefix gives an empty string. The two letters become Unicode
        // regional indicator symbols, so ID gives U+1F1EE and U+1F1E9, which render as one flag.
        val cc = COUNTRY_BY_PREFIX[id.trim().take(3)] ?: return ""
        return String(Character.toChars(0x1F1E6 + (cc[0] - 'A'))) + String(Character.toChars(0x1F1E6 + (cc[1] - 'A')))
    }

    /**
     * A new formatter is made on each call and shows 24-hour hours and minutes.
     */
    fun currentTimeString(): String = SimpleDateFormat("HH:mm", Locale.ROOT).format(Date())

    /**
     * Matches by DMR id when one is set, or by callsign ignoring case. A 0 id or blank callsign
     * never matches on that side.
     */
    fun isOwnCallsign(id: String, call: String): Boolean =
        (dmrId > 0 && id.trim() == dmrId.toString()) || (callsign.isNotBlank() && call.equals(callsign.trim(), ignoreCase = true))

    /** The status LED notification: argb 0 turns it off. */
    fun setLedColor(argb: Int, blink: Boolean) {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // An argb of 0 only cancels the LED notification.
        if (argb == 0) {
            nm.cancel(LED_NOTIFICATION_ID)
            return
        }
        // On API 26 and up the light colour belongs to the channel, so it is set on the channel
        // object before the channel is created.
        val b = if (Build.VERSION.SDK_INT >= 26) {
            val ch = PlatformApi.createStatusChannel()
            PlatformApi.enableChannelLights(ch)
            ch.lightColor = argb
            nm.createNotificationChannel(ch)
            Notification.Builder(this, "led_notification_channel")
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        // Blinking flashes 300 ms on and 300 ms off. Steady uses 1000 ms on and 0 off.
        @Suppress("DEPRECATION")
        b.setLights(argb, if (blink) 300 else 1000, if (blink) 300 else 0)
        nm.notify(LED_NOTIFICATION_ID, b.setSmallIcon(android.R.drawable.ic_btn_speak_now).setContentTitle("PTT").build())
    }

    companion object {
        const val ACTION_PTT_DOWN = "id.dmr.pocbrandmeister.ACTION_PTT_DOWN"
        const val ACTION_PTT_UP = "id.dmr.pocbrandmeister.ACTION_PTT_UP"
        private const val NOTIFICATION_ID = 1
        private const val LED_NOTIFICATION_ID = 2
        /**
         * The cap on the last-heard list, applied in recordHeard.
         */
        private const val MAX_HEARD = 50

        /** Country of the first three digits of a DMR id (ITU country prefix). */
        private val COUNTRY_BY_PREFIX = mapOf(
            "510" to "ID", "502" to "MY", "525" to "SG", "520" to "TH", "515" to "PH", "452" to "VN", "505" to "AU",
            "530" to "NZ", "404" to "IN", "440" to "JP", "450" to "KR", "460" to "CN", "466" to "TW", "454" to "HK",
            "310" to "US", "311" to "US", "312" to "US", "313" to "US", "314" to "US", "315" to "US", "316" to "US",
            "302" to "CA", "234" to "GB", "235" to "GB", "262" to "DE", "263" to "DE", "264" to "DE", "265" to "DE",
            "208" to "FR", "222" to "IT", "214" to "ES", "204" to "NL", "206" to "BE", "228" to "CH", "232" to "AT",
            "240" to "SE", "242" to "NO", "244" to "FI", "238" to "DK", "260" to "PL", "250" to "RU", "255" to "UA",
            "268" to "PT", "202" to "GR", "724" to "BR", "334" to "MX", "722" to "AR", "655" to "ZA",
        )
    }
}
