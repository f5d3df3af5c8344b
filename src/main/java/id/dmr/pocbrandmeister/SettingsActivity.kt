/*
 * Shows and edits the preferences stored in bm_prefs. onCreate reads each saved value, clamps it
 * into the range of its control, and fills the spinners, seek bars, switches and labels;
 * saveSettings reads the controls back and writes them all in one editor. Each seek bar holds an
 * offset from its minimum (70 for font size, 10 for gains), so every read subtracts that minimum
 * and every write adds it back. While waitingForKeyPress is set, dispatchKeyEvent captures the
 * next key and stores it at once. fetchDashboardSettings posts to the provision endpoint on a
 * background thread, stores the usable fields of a 2xx answer, then refreshes the read-only
 * dashboard fields and shows a message on the UI thread.
 */
package id.dmr.pocbrandmeister

import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import app.ui.AlertDialogBuilder
import app.ui.ApiClient
import app.ui.ContextHolder
import app.ui.DialogButtonListener
import app.ui.FocusRequestTask
import app.ui.FrameListUtils
import app.ui.Palette
import app.ui.SettingsClickListener
import app.ui.TalkgroupStore
import app.ui.ThemeUtils
import app.ui.ToastHelper
import app.ui.UpdateChecker
import org.json.JSONObject
import kotlin.concurrent.thread

/** The views of activity_settings. */
class SettingsBinding(val root: View) {
    /**
     * Each lookup ends in !!, so building the binding throws NullPointerException at once if the
     * inflated layout lacks any of these ids, instead of failing later on first use.
     */
    val btnClose = root.findViewById<TextView>(R.id.btnClose)!!
    val btnSave = root.findViewById<TextView>(R.id.btnSave)!!
    val tvCallsign = root.findViewById<TextView>(R.id.tvCallsign)!!
    val tvDmrId = root.findViewById<TextView>(R.id.tvDmrId)!!
    val tvMaster = root.findViewById<TextView>(R.id.tvMaster)!!
    val btnFetch = root.findViewById<TextView>(R.id.btnFetch)!!
    val btnSaveSync = root.findViewById<TextView>(R.id.btnSaveSync)!!
    val themeSpinner = root.findViewById<Spinner>(R.id.themeSpinner)!!
    val tvFontScale = root.findViewById<TextView>(R.id.tvFontScale)!!
    val fontScaleSeekBar = root.findViewById<SeekBar>(R.id.fontScaleSeekBar)!!
    val btnFont85 = root.findViewById<TextView>(R.id.btnFont85)!!
    val btnFont100 = root.findViewById<TextView>(R.id.btnFont100)!!
    val btnFont125 = root.findViewById<TextView>(R.id.btnFont125)!!
    val btnFont150 = root.findViewById<TextView>(R.id.btnFont150)!!
    val swKeepScreenOn = root.findViewById<Switch>(R.id.swKeepScreenOn)!!
    val swHideScreenPtt = root.findViewById<Switch>(R.id.swHideScreenPtt)!!
    val swShowLastHeard = root.findViewById<Switch>(R.id.swShowLastHeard)!!
    val swAutoConnect = root.findViewById<Switch>(R.id.swAutoConnect)!!
    val tvRxGain = root.findViewById<TextView>(R.id.tvRxGain)!!
    val rxGainSeekBar = root.findViewById<SeekBar>(R.id.rxGainSeekBar)!!
    val tvTxGain = root.findViewById<TextView>(R.id.tvTxGain)!!
    val txGainSeekBar = root.findViewById<SeekBar>(R.id.txGainSeekBar)!!
    val toneStyleSpinner = root.findViewById<Spinner>(R.id.toneStyleSpinner)!!
    val tonePreviewView = root.findViewById<View>(R.id.tonePreviewView)!!
    val btnTotOff = root.findViewById<TextView>(R.id.btnTotOff)!!
    val btnTot30 = root.findViewById<TextView>(R.id.btnTot30)!!
    val btnTot60 = root.findViewById<TextView>(R.id.btnTot60)!!
    val btnTot120 = root.findViewById<TextView>(R.id.btnTot120)!!
    val btnTot180 = root.findViewById<TextView>(R.id.btnTot180)!!
    val pttKeyLabel = root.findViewById<TextView>(R.id.pttKeyLabel)!!
    val btnLearnPtt = root.findViewById<TextView>(R.id.btnLearnPtt)!!
    val btnAccessibility = root.findViewById<TextView>(R.id.btnAccessibility)!!
    val btnBattery = root.findViewById<TextView>(R.id.btnBattery)!!
    val btnCheckUpdate = root.findViewById<TextView>(R.id.btnCheckUpdate)!!
    val btnWebsite = root.findViewById<TextView>(R.id.btnWebsite)!!
}

/**
 * Settings screen: reads bm_prefs into the controls, and saveSettings writes them back for the main
 * screen and the service. SettingsClickListener carries the actions of the buttons.
 */
class SettingsActivity : ContextHolder() {

    /**
     * Assigned in onCreate before any helper runs; calling showGains or the other label helpers
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: SettingsBinding
    /**
     * The order here is the spinner's item order, and a spinner position indexes this list both on
     * load (indexOf) and on save (getOrElse), so reordering changes which stored key each position
     * means.
     */
    val toneStyleKeys: List<String> = listOf("motorola", "kenwood", "hytera")
    /** Set by the PTT learn button: the next key press is stored as custom_ptt_keycode. */
    var waitingForKeyPress = false
    /**
     * Holds the chosen timeout between updateTotButtons and saveSettings; the initial 120 is
     * replaced in onCreate by the stored value.
     */
    var totSeconds = 120
    /**
     * A negative value means no custom key; showPttKey shows the default label for any value below
     * zero.
     */
    var pttKeyCode = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("bm_prefs", MODE_PRIVATE)
        ApiClient.ensureHost(prefs)
        binding = SettingsBinding(layoutInflater.inflate(R.layout.activity_settings, null))
        setContentView(binding.root)
        val b = binding

        val themes = ThemeUtils.themes.map { it as Palette }
        b.themeSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, themes.map { it.label })
        val themeId = prefs.getString("app_theme", "emerald")
        // indexOfFirst returns -1 when the stored id matches no theme, takeIf turns that into
        // null, and the elvis falls back to the position of "emerald".
        b.themeSpinner.setSelection(themes.indexOfFirst { it.id == themeId }.takeIf { it >= 0 } ?: themes.indexOfFirst { it.id == "emerald" })
        b.toneStyleSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, toneStyleKeys)
        // An unknown stored key gives indexOf -1, which coerceAtLeast raises to 0, the "motorola"
        // entry.
        b.toneStyleSpinner.setSelection(toneStyleKeys.indexOf(prefs.getString("tone_style", "motorola")).coerceAtLeast(0))

        val fontPct = prefs.getInt("font_scale_pct", 100).coerceIn(70, 160)
        // Stored as an offset from 70: a saved 125 becomes progress 55, and an out-of-range 200 is
        // first clamped to 160 and becomes progress 90.
        b.fontScaleSeekBar.progress = fontPct - 70
        updateFontScaleLabel(fontPct)
        // Same small-screen defaults as MainActivity.onResume.
        val isSmallScreen = resources.configuration.screenHeightDp < 320
        b.swKeepScreenOn.isChecked = prefs.getBoolean("keep_screen_on", false)
        b.swHideScreenPtt.isChecked = prefs.getBoolean("hide_screen_ptt", isSmallScreen)
        b.swShowLastHeard.isChecked = prefs.getBoolean("show_last_heard", !isSmallScreen)
        b.swAutoConnect.isChecked = prefs.getBoolean("auto_connect", false)
        // Gains are 10..150 %, the range StatusRefresher applies.
        b.rxGainSeekBar.progress = prefs.getInt("rx_gain", 100).coerceIn(10, 150) - 10
        // Same offset as RX: a stored 175 clamps to 150 and becomes progress 140, which showGains
        // labels as 150%.
        b.txGainSeekBar.progress = prefs.getInt("tx_gain", 100).coerceIn(10, 150) - 10
        showGains()
        // This also sets totSeconds. A stored value that matches none of the five buttons, such as
        // 90, highlights no button but is written back unchanged by saveSettings.
        updateTotButtons(prefs.getInt("tot_seconds", 120))
        pttKeyCode = prefs.getInt("custom_ptt_keycode", -1)
        showPttKey()
        showDashboardFields(prefs)

        // The listeners are attached only after the initial progress values are set, so they do
        // not fire for them; that is why onCreate calls the label helpers itself. A change on
        // either gain bar redraws both gain labels.
        val seekListener = object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (seekBar === b.fontScaleSeekBar) updateFontScaleLabel(progress + 70) else showGains()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        }
        b.fontScaleSeekBar.setOnSeekBarChangeListener(seekListener)
        b.rxGainSeekBar.setOnSeekBarChangeListener(seekListener)
        b.txGainSeekBar.setOnSeekBarChangeListener(seekListener)

        // A view's position in this list is the index given to SettingsClickListener, which
        // selects the action by it. Reordering or inserting views changes which action each view
        // triggers.
        val cases = listOf(b.btnTot180, b.btnTotOff, b.btnAccessibility, b.btnBattery, b.btnFetch, b.btnSave,
            b.btnSaveSync, b.btnCheckUpdate, b.btnWebsite, b.tonePreviewView, b.btnFont85, b.btnFont100,
            b.btnFont125, b.btnFont150, b.btnLearnPtt, b.btnTot30, b.btnTot60, b.btnTot120)
        cases.forEachIndexed { index, view -> view.setOnClickListener(SettingsClickListener(this, index)) }
        b.btnClose.setOnClickListener { finish() }
        // Posted, so the focus request runs after onCreate returns rather than during view setup.
        b.btnClose.post(FocusRequestTask(b.btnClose, 6))
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Captures only a key-down, and never BACK, so back still leaves the screen. The flag is
        // cleared first, so the matching key-up and later keys go through normally.
        if (waitingForKeyPress && event.action == KeyEvent.ACTION_DOWN && event.keyCode != KeyEvent.KEYCODE_BACK) {
            waitingForKeyPress = false
            pttKeyCode = event.keyCode
            // Written immediately, independent of saveSettings, which writes the same value again.
            getSharedPreferences("bm_prefs", MODE_PRIVATE).edit().putInt("custom_ptt_keycode", pttKeyCode).apply()
            showPttKey()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    fun updateTotButtons(seconds: Int) {
        totSeconds = seconds
        val b = binding
        // Only the button whose value equals seconds is selected and colored green; all the others
        // turn white, so exactly one or none is highlighted.
        for ((value, view) in listOf(0 to b.btnTotOff, 30 to b.btnTot30, 60 to b.btnTot60, 120 to b.btnTot120, 180 to b.btnTot180)) {
            view.isSelected = value == seconds
            view.setTextColor(if (value == seconds) Color.parseColor("#34D399") else Color.WHITE)
        }
    }

    fun updateFontScaleLabel(percent: Int) {
        binding.tvFontScale.text = "Ukuran huruf: $percent%"
    }

    fun showGains() {
        // Reads the seek bars, not prefs, so the labels follow unsaved changes; progress 0 shows
        // 10%.
        binding.tvRxGain.text = "Gain RX: ${binding.rxGainSeekBar.progress + 10}%"
        binding.tvTxGain.text = "Gain TX: ${binding.txGainSeekBar.progress + 10}%"
    }

    fun showPttKey() {
        // keyCodeToString gives the platform constant name, for example 24 shows as
        // KEYCODE_VOLUME_UP (24).
        binding.pttKeyLabel.text = if (pttKeyCode < 0) "Tombol PTT: bawaan" else "Tombol PTT: ${KeyEvent.keyCodeToString(pttKeyCode)} ($pttKeyCode)"
    }

    /**
     * These fields are display-only and come straight from prefs. With nothing stored they show an
     * empty callsign, DMR ID 0 and port 62035; fetchDashboardSettings calls this again after it
     * stores new values.
     */
    fun showDashboardFields(prefs: SharedPreferences) {
        binding.tvCallsign.text = "Callsign: ${prefs.getString("callsign", "")}"
        binding.tvDmrId.text = "DMR ID: ${prefs.getInt("dmr_id", 0)}"
        binding.tvMaster.text = "Master: ${prefs.getString("master_host", "")}:${prefs.getInt("master_port", 62035)}"
    }

    fun saveSettings() {
        val b = binding
        // A spinner with nothing selected reports -1 (INVALID_POSITION), which coerceIn turns into
        // theme 0.
        val theme = ThemeUtils.themes[b.themeSpinner.selectedItemPosition.coerceIn(0, ThemeUtils.themes.size - 1)] as Palette
        // The same -1 case for the tone spinner falls back to "motorola" through getOrElse.
        val tone = toneStyleKeys.getOrElse(b.toneStyleSpinner.selectedItemPosition) { "motorola" }
        getSharedPreferences("bm_prefs", MODE_PRIVATE).edit()
            .putInt("font_scale_pct", b.fontScaleSeekBar.progress + 70)
            .putString("app_theme", theme.id)
            .putBoolean("keep_screen_on", b.swKeepScreenOn.isChecked)
            .putBoolean("hide_screen_ptt", b.swHideScreenPtt.isChecked)
            .putBoolean("show_last_heard", b.swShowLastHeard.isChecked)
            .putBoolean("auto_connect", b.swAutoConnect.isChecked)
            .putInt("rx_gain", b.rxGainSeekBar.progress + 10)
            .putInt("tx_gain", b.txGainSeekBar.progress + 10)
            .putInt("tot_seconds", totSeconds)
            .putString("tone_style", tone)
            .putInt("custom_ptt_keycode", pttKeyCode)
            .apply()
        // Applies the chosen tone style in this process right away, alongside the stored key.
        FrameListUtils.applyToneStyle(FrameListUtils.toneStyleFromKey(tone))
        ToastHelper.show(this, "Pengaturan disimpan")
    }

    /** Asks before saving; SIMPAN saves and returns to the main screen. */
    fun showSaveDialog() {
        // Padding and corner sizes are in dp, converted with the density: at density 2.0, 14 dp
        // becomes 28 px.
        val dp = resources.displayMetrics.density
        val palette = ThemeUtils.loadSavedTheme(this)
        val container = LinearLayout(this)
        container.orientation = LinearLayout.VERTICAL
        container.background = ThemeUtils.createSurfaceBackground(dp, 14f)
        container.setPadding((14 * dp).toInt(), (12 * dp).toInt(), (14 * dp).toInt(), (12 * dp).toInt())
        val title = TextView(this)
        title.text = "Simpan pengaturan?"
        title.setTextColor(Color.WHITE)
        title.setTypeface(null, Typeface.BOLD)
        title.setPadding(0, 0, 0, (10 * dp).toInt())
        val row = LinearLayout(this)
        row.orientation = LinearLayout.HORIZONTAL
        // The dialog is created before the buttons so their listeners can refer to d.
        val d = AlertDialogBuilder(this).setView(container).create()
        val btnClose = UpdateChecker.createButton(this, false, palette, dp, "BATAL", false)
        val btnSave = UpdateChecker.createButton(this, false, palette, dp, "SIMPAN", true)
        btnClose.setOnClickListener(DialogButtonListener(d, 0))
        // The dialog is dismissed before finish so its window is not left attached to a finishing
        // activity, and saving happens before finish so the prefs are written when the screen
        // closes.
        btnSave.setOnClickListener {
            d.dismiss()
            saveSettings()
            finish()
        }
        row.addView(btnClose)
        row.addView(btnSave)
        container.addView(title)
        container.addView(row)
        // A transparent window background, so only the rounded surface drawable of the container
        // shows.
        d.window?.setBackgroundDrawable(ColorDrawable(0))
        d.show()
        btnSave.post(FocusRequestTask(btnSave, 5))
    }

    /**
     * Asks the dashboard for this device's provision answer (POST /api/provision), stores it as
     * ProvisionTask does and shows it in the dashboard fields. afterSave only changes the message.
     */
    fun fetchDashboardSettings(afterSave: Boolean) {
        val prefs = getSharedPreferences("bm_prefs", MODE_PRIVATE)
        ApiClient.ensureHost(prefs)
        // The device id and token are resolved on the calling thread, before the background thread
        // starts.
        val deviceId = ToastHelper.deviceIdSource.resolve(this)
        val token = ToastHelper.tokenSource.load(this)
        // The network work runs off the main thread, where Android forbids it. Every path inside
        // yields one message string for the UI.
        thread {
            val message = try {
                val conn = ApiClient.openConnection(ApiClient.buildUrl("server.example", "/api/provision"))
                conn.requestMethod = "POST"
                // Timeouts of 5 s to connect and 8 s to read; exceeding either throws, and the
                // outer catch turns it into a message.
                conn.connectTimeout = 5000
                conn.readTimeout = 8000
                conn.doOutput = true
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty("X-Device-Token", token)
                val body = JSONObject().put("deviceId", deviceId).put("deviceToken", token).put("nativeVocoder", true)
                conn.outputStream.use { it.write(body.toString().toByteArray()) }
                val code = conn.responseCode
                if (code in 200..299) {
                    val json = JSONObject(conn.inputStream.bufferedReader().readText())
                    val editor = prefs.edit()
                    // Each field is stored only if it is usable: blank strings and non-positive
                    // numbers are skipped, so a missing or zero masterPort keeps the previous
                    // master_port.
                    json.optString("callsign", "").takeIf { it.isNotBlank() }?.let { editor.putString("callsign", it) }
                    json.optInt("dmrId", 0).takeIf { it > 0 }?.let { editor.putInt("dmr_id", it) }
                    json.optString("masterHost", "").takeIf { it.isNotBlank() }?.let { editor.putString("master_host", it) }
                    json.optInt("masterPort", 0).takeIf { it > 0 }?.let { editor.putInt("master_port", it) }
                    json.optInt("usrpPort", 0).takeIf { it > 0 }?.let { editor.putInt("usrp_port", it) }
                    json.optString("dmrMode", "").takeIf { it.isNotBlank() }?.let { editor.putString("dmr_mode", it) }
                    json.optInt("essid", 0).takeIf { it > 0 }?.let { editor.putInt("essid", it) }
                    // apply updates the in-memory prefs at once, so the later showDashboardFields
                    // on the UI thread already reads the new values.
                    editor.apply()
                    json.optString("masterPassword", "").takeIf { it.isNotBlank() }?.let { ToastHelper.saveMasterPassword(this, it) }
                    // The saved talkgroups are changed only when the answer contains a channels
                    // array.
                    json.optJSONArray("channels")?.let { TalkgroupStore.saveTalkgroups(this, it) }
                    if (afterSave) "Pengaturan disimpan & disinkronkan" else "Pengaturan dashboard dimuat"
                } else {
                    // errorStream can be null, which gives "". If the body is not JSON or has a
                    // blank error, the message reports the status, for example "Dashboard menjawab
                    // HTTP 403".
                    val err = conn.errorStream?.bufferedReader()?.readText() ?: ""
                    try { JSONObject(err).optString("error", "") } catch (e: Exception) { "" }.ifBlank { "Dashboard menjawab HTTP $code" }
                }
            } catch (e: Exception) {
                "Gagal menghubungi dashboard: ${e.message}"
            }
            // Views may only be touched on the UI thread, so the refresh and the message are
            // posted back there.
            runOnUiThread {
                showDashboardFields(prefs)
                ToastHelper.show(this, message)
            }
        }
    }
}
