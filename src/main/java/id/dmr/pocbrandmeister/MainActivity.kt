/*
 * Runs the main radio screen. On creation it sends the user to activation when no token is stored;
 * otherwise it builds the screen from the layout, draws a VU meter, asks for audio and
 * notification permissions, starts and binds DmrRadioService, and wires click, touch, back and key
 * handlers. onResume rereads the "bm_prefs" preferences for font scale, theme, PTT key,
 * keep-screen-on and panel visibility, and recreates the activity when the font scale changed,
 * because attachBaseContext applies that scale only when the context is built. Channel changes go
 * from stepChannel to applyChannel, which saves the channel, updates the labels, switches the
 * bound service and starts a provisioning thread. renderLastHeard and updateCallState redraw from
 * radio state and cache their last inputs so repeated calls return early, while companion helpers
 * build dialog buttons, chips and the online-user list and send the pairing-claim HTTP request.
 */
package id.dmr.pocbrandmeister

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.StateSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.ui.ActionCallback
import common.ActionClickListener
import app.ui.ActivationDialog
import app.ui.ActiveKeyHolder
import app.ui.AlertDialogBuilder
import app.ui.ApiClient
import app.ui.ContextHolder
import common.DialogActionClickListener
import common.DismissOnlyAction
import app.ui.ExitAction
import common.ExitBackCallback
import app.ui.Factory
import app.ui.FlagRenderer
import app.ui.FocusRequestTask
import app.ui.HttpService
import common.LaunchScope
import common.LaunchedJob
import app.ui.LayoutChangeListener
import common.MainBinding
import common.MainDispatcher
import common.OnceGuard
import app.ui.Palette
import common.ParentJob
import common.PermissionRequester
import common.PermissionResultTask
import common.PermissionUtil
import app.ui.PlatformApi
import app.ui.ProvisionTask
import common.PttCallback
import common.PttKeyHelper
import common.PttTouchListener
import app.ui.RadioCallbacks
import app.ui.RadioServiceConnection
import app.ui.RadioStatus
import app.ui.TalkgroupActionListener
import common.TaskRunner
import app.ui.Talkgroup
import app.ui.TalkgroupStore
import app.ui.ThemeUtils
import app.ui.ToastHelper
import java.io.OutputStreamWriter
import org.json.JSONObject

/**
 * Every radio-dependent read goes through radioService, which stays null until the service
 * connection fills it, so each of those reads falls back to the stored "talkgroup" preference
 * (default 91).
 */
class MainActivity : ContextHolder() {

    /**
     * Assigned in onCreate once every required view is found; when onCreate leaves early for
     * activation, it is never set.
     */
    lateinit var binding: MainBinding

    // Main-thread scope; a parent job is added when the dispatcher has none.
    val scope =
        MainDispatcher.instance.let { main ->
            LaunchScope(
                if (main.get(ToastHelper.jobKey) == null) main.plus(ParentJob(null)) else main
            )
        }

    /**
     * Holds the id of the palette that applyTheme last loaded; onResume compares it with the saved
     * "app_theme" string to decide whether to theme again.
     */
    var themeName   = "blue"
    @JvmField var fontScale = 0f
    /**
     * Font-scale percentage read in onCreate and clamped to 70..160; onResume compares the current
     * preference against it and recreates on any difference.
     */
    var fontScalePct = 100
    /**
     * Cancelled in onDestroy together with timerJob.
     */
    var pendingJob: LaunchedJob? = null
    /**
     * Holds the job launched by updateCallState; every real state change cancels it before a new
     * one starts, so at most one such job runs.
     */
    var timerJob: LaunchedJob? = null
    /**
     * Holds the 16 meter bars in left-to-right order; the divider view is added to the layout but
     * never to this list.
     */
    @JvmField val vuMeterBars   = ArrayList<View>()
    /**
     * Holds "idle", the raw state string, or "tx_<level>" for transmit with a positive level;
     * updateCallState uses it to ignore repeats.
     */
    var callState     = "idle"
    /**
     * Together with lastHeardList, lastTalkgroup and lastRowCount, this caches the inputs of the
     * last renderLastHeard draw; the -1 starting values make sure the first call never matches.
     */
    var lastItemHeight = -1

    var lastHeardList: List<RadioStatus>? = null
    var lastTalkgroup = -1
    var lastRowCount = -1
    @JvmField var lastTickMs = 0L

    /**
     * Guards unbindService in onDestroy and is cleared there, so unbinding happens at most once.
     */
    var isBound = false
    lateinit var pttHelper: PttKeyHelper
    /**
     * Null until bound; each use in this class is null-safe, so actions taken before binding
     * simply skip the service.
     */
    @JvmField var radioService: DmrRadioService? = null
    /**
     * applyTheme resets this to an empty string whenever it forces the last-heard list to redraw.
     */
    @JvmField var lastListKey = ""
    /**
     * The same instance must go to bindService and unbindService, so it is created once per
     * activity.
     */
    val serviceConnection = RadioServiceConnection(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All persistent settings of this screen live in this one private preference file.
        val prefs = getSharedPreferences("bm_prefs", MODE_PRIVATE)
        ApiClient.ensureHost(prefs)
        ToastHelper.deviceIdSource.resolve(this)

        // A blank token opens the activation screen and finishes this activity before any view is
        // built, so binding and pttHelper stay uninitialized on that path.
        if (ToastHelper.tokenSource.load(this).isBlank()) {
            startActivity(Intent(this, ActivationActivity::class.java))
            finish(); return
        }

        // While this screen is in front, the hardware volume keys change the music stream instead
        // of the ringer.
        volumeControlStream = AudioManager.STREAM_MUSIC
        // Read once so onResume can detect a change that needs a recreate:
        // fontScale is only baked into views when this Activity is created.
        fontScalePct = prefs.getInt("font_scale_pct", 100)
            .coerceIn(70, 160)
        
        // Inflated without a parent and later cast to LinearLayout, so the layout's root must be a
        // LinearLayout or the cast at binding creation throws.
        val rootLayout = layoutInflater.inflate(R.layout.activity_main, null, false)
        // Every view is required; a missing one fails with its resource name.
        fun <T : View> requireView(id: Int): T =
            rootLayout.findViewById<T>(id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + rootLayout.resources.getResourceName(id)
                )
        val btnClearLog = requireView<TextView>(R.id.btnClearLog)
        val btnConnect = requireView<ImageButton>(R.id.btnConnect)
        val btnExitApp = requireView<ImageButton>(R.id.btnExitApp)
        val btnPtt = requireView<LinearLayout>(R.id.btnPtt)
        val btnSettings = requireView<LinearLayout>(R.id.btnSettings)
        val btnSpeaker = requireView<ImageButton>(R.id.btnSpeaker)
        val btnTgList = requireView<LinearLayout>(R.id.btnTgList)
        val btnTgNext = requireView<TextView>(R.id.btnTgNext)
        val btnTgPrev = requireView<TextView>(R.id.btnTgPrev)
        val ivNavExit = requireView<ImageView>(R.id.ivNavExit)
        val ivNavSettings = requireView<ImageView>(R.id.ivNavSettings)
        val ivNavUsers = requireView<ImageView>(R.id.ivNavUsers)
        val layoutBottomNav = requireView<LinearLayout>(R.id.layoutBottomNav)
        val layoutChannelRow = requireView<LinearLayout>(R.id.layoutChannelRow)
        val layoutHudCard = requireView<LinearLayout>(R.id.layoutHudCard)
        val layoutLastHeardContainer = requireView<LinearLayout>(R.id.layoutLastHeardContainer)
        // Views looked up without keeping the result are still checked, so the layout must contain
        // them even though this class never uses them.
        requireView<LinearLayout>(R.id.layoutLastHeardHeader)
        val layoutMainContent = requireView<LinearLayout>(R.id.layoutMainContent)
        requireView<LinearLayout>(R.id.layoutTalkerBox)
        requireView<LinearLayout>(R.id.layoutTopBar)
        val llLastHeardList = requireView<LinearLayout>(R.id.llLastHeardList)
        val llVuMeter = requireView<LinearLayout>(R.id.llVuMeter)
        val navChannels = requireView<LinearLayout>(R.id.navChannels)
        val navRadio = requireView<LinearLayout>(R.id.navRadio)
        val scrollLog = requireView<ScrollView>(R.id.scrollLog)
        val tvActiveTg = requireView<TextView>(R.id.tvActiveTg)
        val tvAudioModeBadge = requireView<TextView>(R.id.tvAudioModeBadge)
        val tvCallTimer = requireView<TextView>(R.id.tvCallTimer)
        val tvCallsignBadge = requireView<TextView>(R.id.tvCallsignBadge)
        val tvColDur = requireView<TextView>(R.id.tvColDur)
        val tvColTg = requireView<TextView>(R.id.tvColTg)
        val tvColTime = requireView<TextView>(R.id.tvColTime)
        val tvDeviceBadge = requireView<TextView>(R.id.tvDeviceBadge)
        val tvGroupCallHint = requireView<TextView>(R.id.tvGroupCallHint)
        val tvHeaderCallsign = requireView<TextView>(R.id.tvHeaderCallsign)
        val tvLastHeardHeader = requireView<TextView>(R.id.tvLastHeardHeader)
        val tvLhStatus = requireView<TextView>(R.id.tvLhStatus)
        val tvMasterStatus = requireView<TextView>(R.id.tvMasterStatus)
        requireView<TextView>(R.id.tvModePill)
        val tvNavChannels = requireView<TextView>(R.id.tvNavChannels)
        val tvNavRadio = requireView<TextView>(R.id.tvNavRadio)
        val tvNavSettings = requireView<TextView>(R.id.tvNavSettings)
        val tvPttLabel = requireView<TextView>(R.id.tvPttLabel)
        val tvPttSub = requireView<TextView>(R.id.tvPttSub)
        val tvStepperLabel = requireView<TextView>(R.id.tvStepperLabel)
        requireView<TextView>(R.id.tvTalkerBadge)
        val tvTalkerPrimary = requireView<TextView>(R.id.tvTalkerPrimary)
        requireView<TextView>(R.id.tvTalkerSub)
        val tvTgName = requireView<TextView>(R.id.tvTgName)
        requireView<TextView>(R.id.tvTimerLabel)
        requireView<TextView>(R.id.tvVuDb)
        val viewLedTxRx = requireView<View>(R.id.viewLedTxRx)
        // The argument order must match MainBinding's constructor, since every view except the
        // root has a concrete type and many share the same type.
        binding = MainBinding(
            rootLayout as LinearLayout,
            btnClearLog,
            btnConnect,
            btnExitApp,
            btnPtt,
            btnSettings,
            btnSpeaker,
            btnTgList,
            btnTgNext,
            btnTgPrev,
            ivNavExit,
            ivNavSettings,
            ivNavUsers,
            layoutBottomNav,
            layoutChannelRow,
            layoutHudCard,
            layoutLastHeardContainer,
            layoutMainContent,
            llLastHeardList,
            llVuMeter,
            navChannels,
            navRadio,
            scrollLog,
            tvActiveTg,
            tvAudioModeBadge,
            tvCallTimer,
            tvCallsignBadge,
            tvColDur,
            tvColTg,
            tvColTime,
            tvDeviceBadge,
            tvGroupCallHint,
            tvHeaderCallsign,
            tvLastHeardHeader,
            tvLhStatus,
            tvMasterStatus,
            tvNavChannels,
            tvNavRadio,
            tvNavSettings,
            tvPttLabel,
            tvPttSub,
            tvStepperLabel,
            tvTalkerPrimary,
            tvTgName,
            viewLedTxRx
        )
        
        // applyTheme reads binding, so it has to run after binding is assigned and the content
        // view is set.
        setContentView(binding.root)
        applyTheme()
        // Clearing first keeps the meter at 16 bars if this block ever runs again on the same
        // views.
        binding.llVuMeter.removeAllViews()
        vuMeterBars.clear()
        val dp = resources.displayMetrics.density
        // The gap between bars is 2 dp rounded down, at least 1 px; at density 1.5 it is 3 px, and
        // at density 0.4 it would be 0 and becomes 1.
        val sp = (2 * dp).toInt().coerceAtLeast(1)
        // The divider goes in before bar index 8, giving 8 bars on each side and 17 child views in
        // total.
        val totalBars = 16
        for (i in 0 until totalBars) {
            if (i == totalBars / 2) {
                // Separator between the two halves of the meter
                val divider = View(this)
                // The divider is 1.5 dp wide but never less than 1 px, so at density 1 it is
                // exactly 1 px.
                val divW = (1.5f * dp).toInt().coerceAtLeast(1)
                divider.layoutParams = LinearLayout.LayoutParams(divW, LinearLayout.LayoutParams.MATCH_PARENT).apply {
                    marginEnd = sp
                }
                divider.setBackgroundColor(Color.parseColor("#4B5563"))
                binding.llVuMeter.addView(divider)
            }
            val bar = View(this)
            // Zero width with weight 1 shares the width left after the fixed divider and margins
            // equally among the 16 bars.
            val lp =
                LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1f
                )
            // The last bar has no end margin, so the meter ends flush with its container.
            if (i < totalBars - 1) {
                lp.marginEnd = sp
            }
            bar.layoutParams = lp
            // Every bar starts with the same unlit rounded background; later level updates go
            // through vuMeterBars.
            val off =
                GradientDrawable().apply {
                    setColor(Color.parseColor("#23272F"))
                    cornerRadius = 2.5f * dp
                }
            bar.background = off
            binding.llVuMeter.addView(bar)
            vuMeterBars.add(bar)
        }
        // compareAndSet flips the shared flag once, so only the first onCreate in the process
        // starts this background thread, even after the activity is recreated.
        if (OnceGuard.started.compareAndSet(false, true)) TaskRunner.startThread(ActionCallback(2, this))

        binding.scrollLog.addOnLayoutChangeListener(LayoutChangeListener(2, this))
        // Collects only permissions not yet granted; the notification permission is considered
        // only on API 33 and above.
        val neededPerms = mutableListOf<String>()
        if (PermissionUtil.check(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            neededPerms.add(Manifest.permission.RECORD_AUDIO)
        }
        if (android.os.Build.VERSION.SDK_INT >= 33 &&
            PermissionUtil.check(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            neededPerms.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // The label lets return@request leave just this block when nothing is left to ask for, so
        // service startup below still runs.
        if (neededPerms.isNotEmpty()) run request@{
            val requested = neededPerms.toTypedArray<String?>()
            // Notification permission does not exist before API 33, so it is left out there
            val skipped = HashSet<Int>()
            // A null or empty entry aborts with IllegalArgumentException; on API below 33 the
            // notification permission's index is marked for removal.
            for (idx in requested.indices) {
                if (TextUtils.isEmpty(requested[idx])) {
                    throw IllegalArgumentException(
                        "Permission request for permissions " + requested.contentToString() +
                            " must not contain null or empty values"
                    )
                }
                if (Build.VERSION.SDK_INT < 33 &&
                    TextUtils.equals(requested[idx], Manifest.permission.POST_NOTIFICATIONS)
                ) {
                    skipped.add(idx)
                }
            }
            val skippedCount = skipped.size
            // Sized to the unskipped count; for example [RECORD_AUDIO, POST_NOTIFICATIONS] with
            // one index skipped becomes a one-element array holding RECORD_AUDIO.
            val filtered: Array<String?> =
                if (skippedCount > 0) arrayOfNulls(requested.size - skippedCount) else requested
            if (skippedCount > 0) {
                // When every entry was skipped there is nothing to request, so the block ends
                // here.
                if (skippedCount == requested.size) return@request
                var next = 0
                for (idx in requested.indices) {
                    if (!skipped.contains(idx)) {
                        filtered[next] = requested[idx]
                        next++
                    }
                }
            }
            // On API 23 and above the requested array goes to the runtime request with code 1001;
            // below that, a task carrying the filtered array is posted to the main looper instead.
            if (Build.VERSION.SDK_INT >= 23) {
                PermissionRequester.request(this, requested, 1001)
            } else {
                Handler(Looper.getMainLooper()).post(PermissionResultTask(this, filtered))
            }
        }
        // The service is started before it is bound, so it keeps running after unbindService; on
        // API 26 and above it is started as a foreground service.
        val serviceIntent = Intent(this, DmrRadioService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PlatformApi.startForegroundService(this, serviceIntent)
        } else {
            startService(serviceIntent)
        }
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
        // Created here because dispatchKeyEvent, onKeyDown, onKeyUp, onPause and onResume all read
        // pttHelper.
        pttHelper = PttKeyHelper(PttCallback(0, this))
        // Each view gets its own TalkgroupActionListener with a different integer from 0 to 9
        // alongside this activity.
        binding.btnConnect.setOnClickListener(TalkgroupActionListener(this, 2))
        binding.btnSettings.setOnClickListener(TalkgroupActionListener(this, 3))
        binding.navChannels.setOnClickListener(TalkgroupActionListener(this, 4))
        binding.navRadio.setOnClickListener(TalkgroupActionListener(this, 5))
        binding.btnClearLog.setOnClickListener(TalkgroupActionListener(this, 6))
        binding.btnTgPrev.setOnClickListener(TalkgroupActionListener(this, 7))
        binding.btnTgNext.setOnClickListener(TalkgroupActionListener(this, 8))
        binding.btnTgList.setOnClickListener(TalkgroupActionListener(this, 9))
        binding.btnSpeaker.setOnClickListener(TalkgroupActionListener(this, 0))
        binding.btnExitApp.setOnClickListener(TalkgroupActionListener(this, 1))
        // The callback is tied to this activity's lifecycle, so it stops receiving back presses
        // once the activity is destroyed.
        getBackPressDispatcher().addCallback(this, ExitBackCallback(this))
        binding.btnPtt.setOnTouchListener(
            PttTouchListener(1, this)
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both jobs are cancelled so nothing keeps running for a destroyed screen; either one may
        // still be null.
        pendingJob?.cancel(null)
        timerJob?.cancel(null)
        // unbindService throws IllegalArgumentException for a connection that is not bound, so the
        // flag guards the call.
        if (isBound) {
            unbindService(serviceConnection)
            isBound = false
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            // Every key-down is logged with its key and scan code, including keys that are not
            // PTT.
            android.util.Log.i(
                "DmrPoc",
                "KEY_DOWN code=${event.keyCode} scan=${event.scanCode}"
            )
            val pttHelper = this.pttHelper

            // PTT keys are consumed on both down and up, so they never reach super and its normal
            // key handling; only the first down event (repeatCount 0) sends true, so holding the
            // key does not send it again.
            if (pttHelper.isPttKey(event.keyCode, event)) {
                if (event.repeatCount == 0) pttHelper.pttState.update(true)
                return true
            }
        } else if (event.action == KeyEvent.ACTION_UP) {
            val pttHelper2 = this.pttHelper

            if (pttHelper2.isPttKey(event.keyCode, event)) {
                // Release is sent on every PTT key-up, with no check on repeat count.
                pttHelper2.pttState.update(false)
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val pttHelper = this.pttHelper
        // Matches dispatchKeyEvent's handling; a null event never starts a press, while the
        // matching release in onKeyUp is sent even with a null event.
        if (pttHelper.isPttKey(keyCode, event)) {
            if (event != null && event.repeatCount == 0) pttHelper.pttState.update(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        val pttHelper = this.pttHelper
        if (pttHelper.isPttKey(keyCode, event)) {
            pttHelper.pttState.update(false)
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with pttHelper.register(this) in onResume, so the receiver is unregistered
        // whenever the screen leaves the foreground.
        val pttHelper = this.pttHelper
        try {
            unregisterReceiver(pttHelper.receiver)
        } catch (e: Exception) {
            // The receiver may not be registered
        }
    }

    override fun onResume() {
        super.onResume()
        val prefs = getSharedPreferences("bm_prefs", MODE_PRIVATE)
        // Clamped the same way as in onCreate and attachBaseContext, so a stored 200 reads as 160
        // in all three places and causes no recreate loop.
        val scalePct = prefs.getInt("font_scale_pct", 100)
            .coerceIn(70, 160)
        if (scalePct != fontScalePct) {
            // Font scale preference changed: fontScale is baked at Context
            // creation (attachBaseContext), so views can't rescale in place.
            recreate()
            return
        }
        // Theming runs again only when the saved string differs from the id the last applyTheme
        // recorded.
        val currentTheme = getSharedPreferences("bm_prefs", MODE_PRIVATE).getString("app_theme", "emerald") ?: "emerald"
        if (currentTheme != themeName) {
            applyTheme()
        }

        // The custom key code is read again on every resume, with -1 when unset, so a key chosen
        // in settings takes effect before the helper registers.
        pttHelper.customKeyCode = prefs.getInt("custom_ptt_keycode", -1)
        pttHelper.register(this)
        // If the service is not bound yet, this reload is skipped.
        radioService?.loadSettings()
        if (prefs.getBoolean("keep_screen_on", false)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // A screen shorter than 320 dp changes only the defaults: for example at 240 dp the
        // on-screen PTT and the last-heard panel are hidden unless the preferences say otherwise.
        val heightDp = resources.configuration.screenHeightDp
        val isSmallScreen = heightDp < 320
        val defaultHideScreenPtt = isSmallScreen
        val defaultShowLastHeard = !isSmallScreen
        val hideScreenPtt = prefs.getBoolean("hide_screen_ptt", defaultHideScreenPtt)
        binding.btnPtt.visibility = if (hideScreenPtt) View.GONE else View.VISIBLE
        val showLastHeard = prefs.getBoolean("show_last_heard", defaultShowLastHeard)
        binding.layoutLastHeardContainer.visibility = if (showLastHeard) View.VISIBLE else View.GONE
        // With last-heard shown, the HUD card wraps its content; with it hidden, zero height and
        // weight 1 let the card take the freed space.
        binding.layoutHudCard.layoutParams = (binding.layoutHudCard.layoutParams as LinearLayout.LayoutParams).apply {
            if (showLastHeard) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                weight = 0f
            } else {
                height = 0
                weight = 1f
            }
        }
        // Live service state is preferred; without it the saved "talkgroup" preference is used,
        // defaulting to 91.
        val tgVal = radioService?.stateHolder?.value?.talkgroup ?: prefs.getInt("talkgroup", 91)
        updateChannelLabel(tgVal)
        binding.tvTgName.text = TalkgroupStore.buildChannelLabel(this, tgVal)
        // Gives key and D-pad navigation a starting point when nothing holds focus after resume.
        if (currentFocus == null) binding.btnConnect.requestFocus()
    }

    fun applyTheme() {
        // themeName takes the loaded palette's id, which onResume later compares against the raw
        // "app_theme" preference.
        val themePair = ThemeUtils.loadSavedTheme(this)
        themeName = themePair.id
        val dp = resources.displayMetrics.density

        // The root background and badge colors are fixed; only the selectors built from themePair
        // change with the theme.
        val bgMain = Color.parseColor("#091314")
        binding.root.setBackgroundColor(bgMain)
        binding.layoutLastHeardContainer.background = ThemeUtils.createSurfaceBackground(dp, 13f)
        binding.tvDeviceBadge.background = ThemeUtils.createSurfaceBackground(dp, 8f)
        binding.tvDeviceBadge.setTextColor(Color.parseColor("#9CA3AF"))

        binding.btnConnect.background = ThemeUtils.createTintedSelector(themePair, dp, 16f)

        binding.btnSpeaker.background = ThemeUtils.createAccentSelector(themePair, dp)

        binding.btnTgPrev.background = ThemeUtils.createTintedSelector(themePair, dp, 10f)
        binding.btnTgPrev.setTextColor(Color.parseColor("#E5E7EB"))
        binding.btnTgNext.background = ThemeUtils.createTintedSelector(themePair, dp, 10f)
        binding.btnTgNext.setTextColor(Color.parseColor("#E5E7EB"))
        binding.btnTgList.background = ThemeUtils.createTintedSelector(themePair, dp, 11f)

        binding.btnSettings.setBackgroundResource(R.drawable.bg_capsule_nav_btn)
        binding.navRadio.setBackgroundResource(R.drawable.bg_capsule_nav_btn)
        binding.navChannels.setBackgroundResource(R.drawable.bg_capsule_nav_exit)
        binding.tvNavRadio.background = null
        binding.tvNavRadio.setTextColor(Color.parseColor("#6EE7B7"))

        // The preference percentage becomes a factor clamped to 0.85..1.5; for example 120 gives
        // 1.2 and 70 gives 0.85.
        val scale = (fontScalePct / 100f).coerceIn(0.85f, 1.5f)
        // Screens at 96 dpi or below count as compact here and in the text overrides further down.
        val isCompact = resources.displayMetrics.densityDpi <= 96
        val baseSp = if (isCompact) 20f else 18.5f
        // Non-compact at scale 1.2 gives 18.5 × 1.05 = 19.4 dp, which is 38 px at density 2 and
        // inside the 36..48 px clamp; at scale 0.85 it is 35 px and is raised to 36.
        val btnSizePx = 
            (baseSp * (0.75f + 0.25f * scale) * dp)
                .toInt()
                .coerceIn((18 * dp).toInt(), (24 * dp).toInt())
        
        for (btn in arrayOf(binding.ivNavSettings, binding.ivNavUsers, binding.ivNavExit)) {
            btn.layoutParams = btn.layoutParams.apply {
                width = btnSizePx
                height = btnSizePx
            }
        }
        
        (binding.layoutBottomNav.layoutParams as? ViewGroup.MarginLayoutParams)?.let { navParams ->
            val baseHeight = if (isCompact) 32f else (34f + (scale - 1f) * 6f).coerceIn(33f, 38f)
            navParams.height = (baseHeight * dp).toInt()
            binding.layoutBottomNav.layoutParams = navParams
        }

        // Clearing the cache makes the next renderLastHeard miss it and rebuild the rows; the
        // redraw happens here only when the bound service already has state.
        lastHeardList = null
        lastListKey = ""
        radioService?.stateHolder?.value?.let { st -> renderLastHeard(st.talkgroup, st.lastHeard) }

        // On compact screens fixed sp text sizes and tighter paddings replace the layout's values.
        if (resources.displayMetrics.densityDpi <= 96) {
            val pxInt = { v: Float -> (v * dp).toInt() }
            val margin4 = pxInt(4f)
            binding.layoutMainContent.setPadding(pxInt(6f), pxInt(3f), pxInt(6f), margin4)
            binding.tvHeaderCallsign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            binding.tvDeviceBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.5f)
            binding.tvLhStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            binding.tvCallsignBadge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.tvCallsignBadge.setTextColor(Color.parseColor("#E5E7EB"))
            binding.tvMasterStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            binding.tvTalkerPrimary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            binding.tvTgName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
            binding.tvCallTimer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f)
            binding.tvGroupCallHint.visibility = View.GONE
            binding.tvStepperLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11.5f)
            binding.btnTgPrev.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.btnTgNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            binding.layoutHudCard.setPadding(pxInt(8f), margin4, pxInt(6f), margin4)
            (binding.layoutChannelRow.layoutParams as? ViewGroup.MarginLayoutParams)?.let { rowParams ->
                rowParams.height = pxInt(26f)
                rowParams.topMargin = pxInt(5f)
                binding.layoutChannelRow.layoutParams = rowParams
            }
            (binding.llVuMeter.layoutParams as? ViewGroup.MarginLayoutParams)?.let { meterParams ->
                meterParams.height = pxInt(8f)
                meterParams.topMargin = pxInt(5f)
                binding.llVuMeter.layoutParams = meterParams
            }
            binding.tvNavRadio.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.5f)
            binding.tvNavRadio.maxLines = 1
            for (tv in arrayOf(binding.tvHeaderCallsign, binding.tvDeviceBadge, binding.tvCallsignBadge, binding.tvMasterStatus, binding.tvLhStatus, binding.tvTgName, binding.tvCallTimer, binding.tvTalkerPrimary, binding.tvStepperLabel, binding.btnTgPrev, binding.btnTgNext, binding.tvNavRadio, binding.tvNavChannels, binding.tvNavSettings)) {
                // Kotlin's infix and/or evaluate left to right, so this is (flags and not
                // SUBPIXEL) or FAKE_BOLD: subpixel text is turned off and fake bold turned on.
                tv.paintFlags = tv.paintFlags and Paint.SUBPIXEL_TEXT_FLAG.inv() or Paint.FAKE_BOLD_TEXT_FLAG
            }
        }
    }

    fun openDashboard() {
        val prefs = getSharedPreferences("bm_prefs", MODE_PRIVATE)
        // loadDeviceId also stores the resolved id in prefs when it changed, before the host check
        // below.
        val deviceId = loadDeviceId(prefs)
        ApiClient.ensureHost(prefs)
        val pToken = ActiveKeyHolder().apply {
            key = ToastHelper.tokenSource.load(this@MainActivity)
        }

        // Only the device id and the host are checked here; a blank token still starts
        // HttpService.
        if (deviceId.isNotBlank() && DASHBOARD_HOST.isNotBlank()) {
            TaskRunner.startThread(
                HttpService(pToken, this, deviceId, prefs)
            )
        } else {
            ToastHelper.show(this, "Periksa pengaturan perangkat", true, 8)
            startActivity(Intent(this, SettingsActivity::class.java))
        }
    }

    /**
     * Resolves the device id on every call and writes and logs it only when it differs from the
     * stored "device_id", so an unchanged id causes no write; the resolved value is returned
     * either way.
     */
    fun loadDeviceId(prefs: SharedPreferences): String {
        val deviceId = ToastHelper.deviceIdSource.resolve(this)
        if (prefs.getString("device_id", "") != deviceId) {
            prefs.edit().putString("device_id", deviceId).apply()
            android.util.Log.i("DmrPoc", "UNIQUE_DEVICE_ID=$deviceId")
        }
        return deviceId
    }

    /**
     * All three widths grow with the configuration font scale, clamped to 0.75..1.5; at density 2
     * and scale 1.2 the time and talkgroup columns get 91 px and duration gets 72 px.
     */
    fun computeColumnWidths(): Triple<Int, Int, Int> {
        val dp = resources.displayMetrics.density
        val st = resources.configuration.fontScale.coerceIn(0.75f, 1.5f)
        
        val timeWidth = (38f * dp * st).toInt()
        val tgWidth = (38f * dp * st).toInt()
        val durWidth = (30f * dp * st).toInt()
        
        return Triple(timeWidth, tgWidth, durWidth)
    }

    fun renderLastHeard(tgId: Int, list: List<RadioStatus>) {
        // The header columns use the same widths as the rows below, so the columns line up.
        val (wTime, wName, wDur) = computeColumnWidths()

        binding.tvColTime.layoutParams = binding.tvColTime.layoutParams.apply { width = wTime }
        binding.tvColTg.layoutParams = binding.tvColTg.layoutParams.apply { width = wName }
        binding.tvColDur.layoutParams = binding.tvColDur.layoutParams.apply { width = wDur }

        // Returns the row count and the whole available height in pixels; the second value is the
        // height the rows share, not one row's height.
        val (targetRows, targetItemHeight) = let {
            val h = binding.scrollLog.height
            val availHeight = h - binding.scrollLog.paddingTop - binding.scrollLog.paddingBottom
            // Before the scroll view has been laid out, its height is 0, so six rows are drawn
            // with height 0, which means each row wraps its content.
            if (availHeight <= 0) {
                Pair(6, 0)
            } else {
                val stScale = resources.configuration.fontScale.coerceIn(0.75f, 1.5f)
                // Text and flag sizes follow the font scale: 1.0 gives 14 and 10, and 1.5 gives 21
                // and 15, clamped to 18 and 12.
                val curItem = (14f * stScale).toInt().coerceIn(12, 18)
                val curFlag = (10f * stScale).toInt().coerceIn(8, 12)

                val (vColTime, vColName, vColDur) = computeColumnWidths()

                val vInflater = layoutInflater
                // A sample row with sample values is measured at the exact available width (at
                // least 100 px) with unlimited height to find a row's natural height.
                val vTestRow = vInflater.inflate(R.layout.item_last_heard, binding.llLastHeardList, false)

                vTestRow.findViewById<TextView>(R.id.tvItemTime)!!.apply {
                    layoutParams = layoutParams.apply { width = vColTime }
                    text = "15:20"
                }
                vTestRow.findViewById<TextView>(R.id.tvItemFlag)!!.text =
                    FlagRenderer.flagSpan(this, "🇮🇩", curItem, curFlag)
                vTestRow.findViewById<TextView>(R.id.tvItemName)!!.apply {
                    layoutParams = layoutParams.apply { width = vColName }
                    text = "510"
                }

                vTestRow.findViewById<TextView>(R.id.tvItemDur)!!.apply {
                    layoutParams = layoutParams.apply { width = vColDur }
                    text = "0:04"
                }

                val wAvail = binding.scrollLog.width - binding.scrollLog.paddingLeft - binding.scrollLog.paddingRight
                vTestRow.measure(
                    View.MeasureSpec.makeMeasureSpec(wAvail.coerceAtLeast(100), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                // The height is at least 1 px, so the division below can never divide by zero.
                val rH = vTestRow.measuredHeight.coerceAtLeast(1)

                // For example 300 px available with 40 px rows gives 7 rows, and 50 px gives 1,
                // which is raised to the minimum of 2.
                val vRowsCount = (availHeight / rH).coerceIn(2, 14)

                Pair(vRowsCount, availHeight)
            }
        }

        // The list is compared by identity, so a new list object with the same content still
        // redraws, while the same object with unchanged talkgroup and sizing returns right away.
        if (list === lastHeardList && tgId == lastTalkgroup && targetRows == lastRowCount && targetItemHeight == lastItemHeight) {
            return
        }
        
        lastHeardList = list
        lastTalkgroup = tgId
        lastRowCount = targetRows
        lastItemHeight = targetItemHeight

        binding.llLastHeardList.removeAllViews()
        // An empty list shows one placeholder that fills the whole available height when it is
        // known, and wraps its content otherwise.
        if (list.isEmpty()) {
            val empty = TextView(this).apply {
                text = "Menunggu callsign di TG $tgId..."
                setTextColor(Color.parseColor("#CBD5E1"))
                textSize = 10f
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
                val hL = if (targetItemHeight > 0) targetItemHeight else LinearLayout.LayoutParams.WRAP_CONTENT
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hL)
            }
            binding.llLastHeardList.addView(empty)
            return
        }

        val st = resources.configuration.fontScale.coerceIn(0.75f, 1.5f)
        val curItem = (14f * st).toInt().coerceIn(12, 18)
        val curFlag = (10f * st).toInt().coerceIn(8, 12)

        val maxRows = targetRows
        // The height is split across rows with the remainder spread one pixel each: 305 px over 7
        // rows gives 43 px each, and the first 4 rows get 44 px, 305 in total.
        val baseItemH = if (targetItemHeight > 0) targetItemHeight / maxRows else 0
        val remainderH = if (targetItemHeight > 0) targetItemHeight % maxRows else 0

        var idxData = 0
        // Only the first maxRows entries are drawn; with fewer entries, each row keeps its share
        // of the height and the rest of the space stays empty.
        for (entry in list.take(maxRows)) {
            val row = layoutInflater.inflate(R.layout.item_last_heard, binding.llLastHeardList, false)

            if (baseItemH > 0) {
                val extraH = if (idxData < remainderH) 1 else 0
                val matchH = baseItemH + extraH
                
                // Vertical padding is removed so the fixed row height is not taken up by padding.
                row.setPadding(row.paddingLeft, 0, row.paddingRight, 0)
                row.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, matchH)
            }

            row.findViewById<TextView>(R.id.tvItemTime)!!.apply {
                layoutParams = layoutParams.apply { width = wTime }
                // Only the first five characters are kept, so "15:20:33" shows as "15:20".
                text = entry.time.take(5)
            }

            row.findViewById<TextView>(R.id.tvItemFlag)!!.text =
                FlagRenderer.flagSpan(this, entry.country, curItem, curFlag)
            

            row.findViewById<TextView>(R.id.tvItemCall)!!.apply {
                text = entry.callsign
                // The first drawn row gets a different callsign color from all later rows.
                setTextColor(
                  Color.parseColor(
                    if (idxData ==
                        0
                    ) {
                      "#4ADE80"
                    } else {
                      "#6EE7B7"
                    }
                  )
                )
            }

            row.findViewById<TextView>(R.id.tvItemName)!!
                .apply {
                    layoutParams =
                        layoutParams.apply {
                            width = wName
                        }
                    
                    // An entry with a talkgroup of 0 or below shows the list's tgId instead.
                    val itemTgId =
                        if (entry.talkgroup >
                            0
                        ) {
                            entry.talkgroup
                        } else {
                            tgId
                        }
                    text = "$itemTgId"
                }

            row.findViewById<TextView>(R.id.tvItemDur)!!
                .apply {
                    layoutParams =
                        layoutParams.apply {
                            width = wDur
                        }
                    // Negative durations show as 0:00; 125 seconds formats as "2:05".
                    val safeDur = if (entry.durationSec >=
                        0
                    ) {
                        entry.durationSec
                    } else {
                        0
                    }
                    val timeStr =
                        String.format(
                          "%d:%02d",
                          safeDur /
                              60,
                          safeDur %
                              60
                        )
                    text = timeStr
                }
            binding.llLastHeardList.addView(row)
            idxData++
        }
    }

    fun showExitDialog() {
        val themePair = ThemeUtils.loadSavedTheme(this)
        val dp = resources.displayMetrics.density

        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            background = ThemeUtils.createSurfaceBackground(dp, 14f)
            setPadding((14 * dp).toInt(), (12 * dp).toInt(), (14 * dp).toInt(), (12 * dp).toInt())
        }
        val title = TextView(this).apply {
            text = "Keluar Aplikasi?"
            setTextColor(Color.WHITE)
            textSize = 13.5f
            setTypeface(null, Typeface.BOLD)
        }
        val desc = TextView(this).apply {
            text = "Tutup aplikasi & putus koneksi DMR, atau Minimize ke latar belakang."
            setTextColor(Color.parseColor("#9CA3AF"))
            textSize = 10.5f
            setPadding(0, (3 * dp).toInt(), 0, (11 * dp).toInt())
        }
        container.addView(title)
        container.addView(desc)
        val btnLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        // The dialog is created before the buttons because createActionButton passes it to each
        // button's click listener.
        val builder = AlertDialogBuilder(this)

        builder.setView(container)
        val d = builder.create()

        val btnExitBg = GradientDrawable().apply {
            setColor(Color.parseColor("#B91C1C"))
            cornerRadius = 10f * dp
            setStroke((1f * dp).toInt().coerceAtLeast(1), Color.parseColor("#EF4444"))
        }
        val btnExitFocused = GradientDrawable().apply {
            setColor(Color.parseColor("#991B1B"))
            cornerRadius = 10f * dp
            setStroke((1.2f * dp).toInt().coerceAtLeast(1), Color.parseColor("#FB7185"))
        }
        // StateListDrawable uses the first matching state, so the focused and pressed looks must
        // come before the wildcard default, or the default would match every state.
        val btnExitSel = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), btnExitFocused)
            addState(intArrayOf(android.R.attr.state_pressed), btnExitFocused)
            addState(StateSet.WILD_CARD, btnExitBg)
        }
        
        // Exit and minimize both use ExitAction with this activity and differ only in the integer
        // 0 or 1; cancel uses the shared DismissOnlyAction.
        val btnExit = createActionButton(this, dp, d, "Keluar", Color.WHITE, btnExitSel, ExitAction(this, 0))
        
        val btnMin = createActionButton(
            this, dp, d,
            "Minimize", Color.parseColor("#E5E7EB"),
            ThemeUtils.createTintedSelector(themePair, dp, 10f),
            ExitAction(this, 1)
        )
        val btnCancel = createActionButton(
            this, dp, d,
            "Batal", Color.parseColor("#9CA3AF"),
            ThemeUtils.createTintedSelector(themePair, dp, 10f),
            DismissOnlyAction.instance
        )
        (btnCancel.layoutParams as LinearLayout.LayoutParams).marginEnd = 0
        btnLayout.addView(btnExit)
        btnLayout.addView(btnMin)
        btnLayout.addView(btnCancel)
        container.addView(btnLayout)
        // A transparent window background leaves only the container's rounded surface visible.
        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        d.show()
        // Posted to the button's queue, so the task runs after show() returns and the dialog is
        // attached.
        btnExit.post(FocusRequestTask(btnExit, 1))
    }

    /**
     * dir must not be below -channels.size for the modulo to stay non-negative; with 5 channels,
     * index 0 and dir -1 gives (5 + 0 - 1) % 5 = 4, and index 4 with dir +1 wraps to 0.
     */
    fun stepChannel(dir: Int) {
        val channels = TalkgroupStore.loadTalkgroups(this)
        if (channels.isEmpty()) return
        val pState = radioService?.stateHolder?.value?.talkgroup ?: getSharedPreferences("bm_prefs", MODE_PRIVATE).getInt("talkgroup", 91)
        
        val curIdx = TalkgroupStore.findTalkgroupIndex(this, pState)
        // A current talkgroup that is not in the list jumps to the first channel instead of
        // stepping.
        val newIdx = if (curIdx < 0) 0 else (channels.size + curIdx + dir) % channels.size
        applyChannel(channels[newIdx])
    }


    /**
     * Runs before onCreate, so preferences are read from newBase; 125 gives scale 1.25, and a
     * stored 50 is raised to 70 and gives 0.7.
     */
    override fun attachBaseContext(newBase: Context) {
        val prefs = newBase.getSharedPreferences("bm_prefs", MODE_PRIVATE)
        val fontScalePct =
            prefs.getInt("font_scale_pct", 100)
        val fontScale =
            fontScalePct.coerceIn(
                70,
                160
            ) / 100f
        // The configuration is copied, so setting fontScale changes only this activity's context
        // and not newBase's.
        val configuration = Configuration(newBase.resources.configuration)
        configuration.fontScale = fontScale
        val newContext = newBase.createConfigurationContext(configuration)
        super.attachBaseContext(newContext)
    }

    /**
     * Order: mark the channel selected, save its master host and port if the host is non-blank, refresh the labels,
     * switch the bound service (skipped if unbound), then provision in the background.
     */
    fun applyChannel(channel: Talkgroup) {
        val prefs = getSharedPreferences("bm_prefs", MODE_PRIVATE)
        TalkgroupStore.saveActiveChannel(this, channel.channelId)
        val master =
            channel.masterHost
        // A blank host leaves the previously saved master host and port unchanged.
        if (!master.isBlank()) prefs.edit().putString("master_host", master).putInt("master_port", channel.masterPort).apply()
        val talkgroup = channel.id
        binding.tvTgName.text =
            TalkgroupStore.buildChannelLabel(this, talkgroup)
        updateChannelLabel(talkgroup)
        // The key is built from the talkgroup id, for example talkgroup 510 gives "dst_510".
        val key = "dst_$talkgroup"
        radioService?.switchTalkgroup(talkgroup, key)
        val deviceId = loadDeviceId(prefs)
        ApiClient.ensureHost(prefs)
        val token = ToastHelper.tokenSource.load(this)
        // Provisioning runs only when both the device id and the token are non-empty; the labels
        // and the service switch have already happened either way.
        if (deviceId.isNotEmpty() && token.isNotEmpty()) {
            TaskRunner.startThread(
                ProvisionTask(prefs, channel.channelId, this, token, deviceId, talkgroup)
            )
        }
    }

    /**
     * Shows "id - name" when the talkgroup's index is inside the loaded list, and "TG <id>"
     * otherwise, for example "TG 91" for an unknown talkgroup.
     */
    fun updateChannelLabel(tgId: Int) {
        val channels = TalkgroupStore.loadTalkgroups(this)
        val idx = TalkgroupStore.findTalkgroupIndex(this, tgId)
        val channel = if (idx in channels.indices) channels[idx] else null
        binding.tvStepperLabel.text = if (channel != null) {
          "${channel.id} - ${channel.name}"
        } else {
          "TG $tgId"
        }
    }

    fun updateCallState(audioLevel: Int, state: String) {
        // The level is part of the key only for transmit with a positive level: ("tx", 65) becomes
        // "tx_65", while ("rx", 65) stays "rx", so level changes outside transmit are ignored.
        val newState = if (state == "tx" && audioLevel > 0) "tx_$audioLevel" else state
        if (newState == callState) return
        callState = newState
        // The previous job is cancelled on every real change, including the change to idle, which
        // then resets the timer text and color and returns.
        timerJob?.cancel(null)
        if (state == "idle") {
            binding.tvCallTimer.text = "0:00"
            binding.tvCallTimer.setTextColor(Color.parseColor("#9CA3AF"))
            return
        }
        val dpi = resources.displayMetrics.densityDpi
        val isCompactScreen = dpi <= 96
        // A positive level is formatted as minutes and seconds, so 65 gives "1:05"; zero or
        // negative gives an empty string.
        val audioLevelStr =
            if (audioLevel > 0) {
                String.format("%d:%02d", audioLevel / 60, audioLevel % 60)
            } else {
                ""
            }
        binding.tvCallTimer.setTextColor(Color.WHITE)
        timerJob = TaskRunner.launchJob(scope, 0, RadioCallbacks(state, audioLevel, this, isCompactScreen, audioLevelStr, null), 3)
    }

    companion object {
        /**
         * Used both by openDashboard's non-blank check and as the host of the pairing-claim URL.
         */
        private const val DASHBOARD_HOST = "pairing.example"

        @JvmStatic
        fun claimPairing(activity: MainActivity, deviceId: String): Pair<String?, String> {
            try {
                val connection = ApiClient.openConnection(ApiClient.buildUrl(DASHBOARD_HOST, "/api/pair/claim"))
                connection.requestMethod = "POST"
                connection.connectTimeout = 5000
                connection.readTimeout = 8000
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // The body is a JSON object with a single "deviceId" field.
                val body = JSONObject().put("deviceId", deviceId).toString()
                // use closes the writer, which flushes the body before responseCode sends the
                // request and reads the status.
                OutputStreamWriter(connection.outputStream).use { it.write(body) }
                val code = connection.responseCode
                // Non-2xx responses are read from errorStream, which may be null; a null stream
                // gives an empty response.
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                var response = stream?.bufferedReader()?.use { it.readText() } ?: ""
                connection.disconnect()
                if (code in 200..299) {
                    // A 2xx body that is not JSON throws here and ends in the outer catch with the
                    // connection-failure message; a missing or blank token gives a failure with
                    // its own message.
                    val token = JSONObject(response).optString("deviceToken", "").trim()
                    return if (token.isNotEmpty()) Pair(token, "") else Pair(null, "Token kosong")
                }
                try {
                    // For an error body that is a JSON object, its "error" field replaces the
                    // text, and the whole body is kept when that field is missing.
                    response = JSONObject(response).optString("error", response)
                } catch (e: Exception) {
                    // Body is not JSON; the raw text is used as the message
                }
                // A blank error text is replaced by a message that includes the device id.
                val message =
                    if (response.isBlank()) "Klik 'Izinkan Pairing' di Dashboard untuk ID $deviceId" else response
                return Pair(null, message)
            } catch (e: Exception) {
                return Pair(null, "Gagal menghubungi Dashboard ($DASHBOARD_HOST)")
            }
        }

        /**
         * Each button has width 0 and weight 1, so the buttons in a row share its width equally,
         * and the dialog and action are handed together to DialogActionClickListener.
         */
        @JvmStatic
        fun createActionButton(
            vContext: MainActivity,
            density: Float,
            dialog: ActivationDialog,
            text: String,
            txtColor: Int,
            bg: StateListDrawable,
            onClick: Factory
        ): TextView {
            return TextView(vContext).apply {
                this.text = text
                textSize = 11f
                setTypeface(null, Typeface.BOLD)
                setTextColor(txtColor)
                gravity = Gravity.CENTER
                isFocusable = true
                isClickable = true
                background = bg
                setPadding((5 * density).toInt(), (8 * density).toInt(), (5 * density).toInt(), (8 * density).toInt())
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f).apply {
                    marginEnd = (4 * density).toInt()
                }
                setOnClickListener(DialogActionClickListener(dialog, onClick, 0))
            }
        }

        @JvmStatic
        fun setCompactTextFlags(view: TextView, isCompact: Boolean) {
            if (isCompact) {
                view.paintFlags = view.paintFlags and Paint.SUBPIXEL_TEXT_FLAG.inv() or Paint.FAKE_BOLD_TEXT_FLAG
            }
        }

        /**
         * Compact screens get larger text and smaller padding; width 0 with weight 1 shares the
         * row equally with the other chips.
         */
        @JvmStatic
        fun createChip(
            vContext: MainActivity,
            isCompactScreen: Boolean,
            themePair: Palette,
            density: Float,
            text: String,
            textColor: Int,
            onClick: Factory
        ): TextView {
            return TextView(vContext).apply {
                this.text = text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompactScreen) 12f else 11f)
                setTypeface(null, Typeface.BOLD)
                setTextColor(textColor)
                gravity = Gravity.CENTER
                background = ThemeUtils.createTintedSelector(themePair, density, 9f)
                val hPad = (if (isCompactScreen) 5f else 8f) * density
                val vPad = (if (isCompactScreen) 5f else 7f) * density
                setPadding(hPad.toInt(), vPad.toInt(), hPad.toInt(), vPad.toInt())
                layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                maxLines = 1
                includeFontPadding = false
                setCompactTextFlags(this, isCompactScreen)
                isFocusable = true
                isClickable = true
                setOnClickListener(
                    ActionClickListener(onClick, 1)
                )
            }
        }

        /**
         * Rebuilds the list from the bound service's state and resets sel.key to null, then sets
         * it to the first user row; sel.key stays null when offline or when the list is empty.
         */
        @JvmStatic
        fun renderUserList(
            uList: LinearLayout,
            sel: ActiveKeyHolder,
            vContext: MainActivity,
            title: TextView,
            sub: TextView,
            isCompactScreen: Boolean,
            density: Float
        ) {
            uList.removeAllViews()
            sel.key = null
            val pState = vContext.radioService?.stateHolder?.value
            // A missing service or state counts as not connected, and the offline message is
            // shown.
            val isConn = pState?.connected == true
            val localTg = pState?.talkgroup ?: vContext.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).getInt("talkgroup", 91)
            val users = pState?.onlineUsers ?: emptyList()
            val isBm = pState?.network == "brandmeister"
            title.text = "User Online · TG $localTg"
            sub.text =
                if (!isConn) "Radio offline — hubungkan dulu untuk melihat user online"
                else if (isBm) "${users.size} user TalkDMR online di TG ini"
                else "${users.size} user online · ${TalkgroupStore.buildChannelLabel(vContext, localTg)}"

            if (!isConn) {
                val offlineTxt = TextView(vContext).apply {
                    text = "Tekan tombol Power di kanan atas untuk terhubung ke server."
                    setTextColor(if (isCompactScreen) Color.parseColor("#E5E7EB") else Color.parseColor("#9CA3AF"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompactScreen) 12f else 11f)
                    gravity = Gravity.CENTER
                    val padV = ((if (isCompactScreen) 10f else 18f) * density).toInt()
                    val padH = (8 * density).toInt()
                    setPadding(padH, padV, padH, padV)
                    setCompactTextFlags(this, isCompactScreen)
                }
                uList.addView(offlineTxt)
                return
            }

            // Connected with no users shows the loading message in place of rows.
            if (users.isEmpty()) {
                val emptyTxt = TextView(vContext).apply {
                    text = "Memuat daftar user online di TG $localTg..."
                    setTextColor(if (isCompactScreen) Color.parseColor("#E5E7EB") else Color.parseColor("#9CA3AF"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompactScreen) 12f else 11f)
                    gravity = Gravity.CENTER
                    val padV = ((if (isCompactScreen) 10f else 18f) * density).toInt()
                    val padH = (8 * density).toInt()
                    setPadding(padH, padV, padH, padV)
                    setCompactTextFlags(this, isCompactScreen)
                }
                uList.addView(emptyTxt)
                return
            }

            for (u in users) {
                // Transmitting or self users get a stronger focus background; for the normal look
                // transmit takes priority over self, so a user who is both gets the transmit
                // colors.
                val uSelected = u.inTx || u.isSelf
                val normalBg = GradientDrawable().apply {
                    setColor(Color.parseColor(if (u.inTx) "#3B1519" else if (u.isSelf) "#133A32" else "#0E1D1F"))
                    cornerRadius = 9f * density
                    setStroke((density * 1f).toInt().coerceAtLeast(1), Color.parseColor(if (u.inTx) "#EF4444" else if (u.isSelf) "#10B981" else "#1B3B3E"))
                }
                val selBg = GradientDrawable().apply {
                    setColor(Color.parseColor(if (uSelected) "#194E43" else "#16383A"))
                    cornerRadius = 9f * density
                    setStroke((1.2f * density).toInt().coerceAtLeast(1), Color.parseColor("#34D399"))
                }
                val row = LinearLayout(vContext).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    isFocusable = true
                    isClickable = true
                    background = StateListDrawable().apply {
                        addState(intArrayOf(android.R.attr.state_focused), selBg)
                        addState(intArrayOf(android.R.attr.state_pressed), selBg)
                        addState(StateSet.WILD_CARD, normalBg)
                    }
                    setPadding((8 * density).toInt(), (6 * density).toInt(), (8 * density).toInt(), (6 * density).toInt())
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        bottomMargin = (4 * density).toInt()
                    }
                }
                val dot = View(vContext).apply {
                    // The dot is 7 dp but at least 6 px, so density 0.75 gives 5 px, which is
                    // raised to 6.
                    layoutParams = LinearLayout.LayoutParams((7 * density).toInt().coerceAtLeast(6), (7 * density).toInt().coerceAtLeast(6)).apply {
                        marginEnd = (7 * density).toInt()
                    }
                    background = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.parseColor(if (u.inTx) "#EF4444" else "#4ADE80"))
                    }
                }
                val texts = LinearLayout(vContext).apply {
                    orientation = LinearLayout.VERTICAL
                    layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
                }
                val uLabel = TextView(vContext).apply {
                    val baseName = u.callsign
                    // The user's own row keeps its callsign and adds a suffix.
                    text = if (u.isSelf) "$baseName (Anda)" else baseName
                    setTextColor(if (u.inTx) Color.parseColor("#FCA5A5") else if (u.isSelf) Color.parseColor("#4ADE80") else Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompactScreen) 13f else 12.5f)
                    setTypeface(null, Typeface.BOLD)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setCompactTextFlags(this, isCompactScreen)
                }
                val idTxt = TextView(vContext).apply {
                    val dmrId = u.dmrId
                    // A positive DMR id is shown when present; otherwise the device id is shown.
                    text = if (dmrId > 0) "DMR ID $dmrId" else "ID ${u.deviceId}"
                    setTextColor(if (isCompactScreen) Color.parseColor("#D1D5DB") else Color.parseColor("#9CA3AF"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompactScreen) 10.5f else 9.5f)
                    maxLines = 1
                    ellipsize = TextUtils.TruncateAt.END
                    setCompactTextFlags(this, isCompactScreen)
                }
                texts.addView(uLabel)
                texts.addView(idTxt)
                val statusTxt = TextView(vContext).apply {
                    text = if (u.inTx) "TX" else "ONLINE"
                    setTextColor(Color.parseColor(if (u.inTx) "#FCA5A5" else "#6EE7B7"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompactScreen) 10f else 9.5f)
                    setTypeface(null, Typeface.BOLD)
                    setPadding((6 * density).toInt(), 0, 0, 0)
                    setCompactTextFlags(this, isCompactScreen)
                }
                row.addView(dot)
                row.addView(texts)
                row.addView(statusTxt)
                uList.addView(row)
                // Only the first row added is stored, so sel.key points at the top of the list.
                if (sel.key == null) sel.key = row
            }
        }
    }
}
