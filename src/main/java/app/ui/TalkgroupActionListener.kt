/*
 * Handles clicks on the main screen's controls and picks its behaviour from the integer code given
 * at construction. Simple codes call into MainActivity or DmrRadioService. The speaker, session
 * and history codes read the service's RadioState from its holder, and write changes back as a
 * copy() that replaces the held object. Two codes build dialogs in code: a user list filled by
 * MainActivity.renderUserList with Refresh and Close chips, and a channel list built from
 * TalkgroupStore with the active talkgroup highlighted. Both dialogs share an ActiveKeyHolder, and
 * a runnable is posted to its target view after show().
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import id.dmr.pocbrandmeister.DmrRadioService
import id.dmr.pocbrandmeister.MainActivity
import id.dmr.pocbrandmeister.R
import id.dmr.pocbrandmeister.SettingsActivity

/**
 * Each instance serves one button, and its fixed action code selects the branch. Codes 1 and 4
 * both open the exit dialog. Any code outside 0 to 8 falls to the channel-list dialog.
 */
class TalkgroupActionListener(val activity: MainActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {

            // 0 — Speaker toggle
            0 -> {
                // When the activity has no bound radioService, the click returns and does nothing.
                val svc: DmrRadioService = activity.radioService ?: return
                val h = svc.stateHolder
                // The state is read fresh and negated, so each click flips the flag: speakerOn
                // false gives enable true. The service is switched first, then a copied RadioState
                // carrying the new flag replaces the held one.
                val enable = !(h.get() as RadioState).speakerOn
                svc.setSpeakerMode(enable)
                h.set((h.get() as RadioState).copy(speakerOn = enable))
            }

            // 1 — Dialog keluar
            1 -> activity.showExitDialog()

            // 2 — Stop sesi bila aktif, selain itu buka dashboard
            2 -> {
                val svc: DmrRadioService = activity.radioService ?: return
                // This button stops the session when the state reports one as active and opens the
                // dashboard otherwise, so its effect depends on the state at click time.
                if ((svc.stateHolder.get() as RadioState).active) {
                    svc.stopSession()
                } else {
                    activity.openDashboard()
                }
            }

            // 3 — Buka Settings
            3 -> activity.startActivity(Intent(activity, SettingsActivity::class.java))

            // 4 — Dialog keluar
            4 -> activity.showExitDialog()

            // 5 — Dialog daftar user
            5 -> {
                val act = activity
                val theme = ThemeUtils.loadSavedTheme(act)
                val density = act.resources.displayMetrics.density
                // Screens at 96 dpi or less get tighter paddings in this dialog, but slightly
                // larger text and a lighter subtitle colour.
                val lowDensity = act.resources.displayMetrics.densityDpi <= 96

                // Converts dp to pixels with truncation: at density 1.5, dp(11f) is 16.
                fun dp(value: Float): Int = (value * density).toInt()

                val container = LinearLayout(act).apply {
                    orientation = LinearLayout.VERTICAL
                    setBackground(ThemeUtils.createSurfaceBackground(density, 14f))
                    setPadding(
                        dp(if (lowDensity) 9f else 11f), dp(if (lowDensity) 7f else 9f),
                        dp(if (lowDensity) 9f else 11f), dp(if (lowDensity) 7f else 9f)
                    )
                }
                val title = TextView(act).apply {
                    setTextColor(Color.WHITE)
                    // Unit 2 is scaled sp, so the text follows the user's font scale.
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, if (lowDensity) 14.5f else 14f)
                    setTypeface(null, Typeface.BOLD)
                    setMaxLines(1)
                    ellipsize = TextUtils.TruncateAt.END
                    MainActivity.setCompactTextFlags(this, lowDensity)
                }
                val sub = TextView(act).apply {
                    setTextColor(Color.parseColor(if (lowDensity) "#D1D5DB" else "#9CA3AF"))
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, if (lowDensity) 11f else 10f)
                    setMaxLines(1)
                    ellipsize = TextUtils.TruncateAt.END
                    setPadding(0, dp(1f), 0, dp(if (lowDensity) 5f else 7f))
                    MainActivity.setCompactTextFlags(this, lowDensity)
                }
                container.addView(title)
                container.addView(sub)

                val screenHeight = act.resources.displayMetrics.heightPixels
                // On low-density screens the list takes 40% of the height, clamped between 58 and
                // 120 dp. For example, with a height of 320 px and density 0.6, the 40% gives 128,
                // which is cut to dp(120f) = 72.
                val scrollH = if (lowDensity) {
                    (screenHeight * 0.40f).toInt().let {
                        if (it < dp(58f)) dp(58f) else if (it > dp(120f)) dp(120f) else it
                    }
                } else {
                    (screenHeight * 0.48f).toInt().let {
                        // Otherwise the list takes 48% with a floor of 88 dp and a cap of 195 dp.
                        // With a height of 1920 px and density 3, the 48% gives 921, which is cut
                        // to 585.
                        if (it < dp(88f)) dp(88f) else it
                    }.coerceAtMost(dp(195f))
                }

                // The computed height is handed to LimitedHeightLayout while its layout height
                // stays wrap-content. The channel dialog differs: it fixes its ScrollView at the
                // computed height.
                val scroll = LimitedHeightLayout(act, scrollH).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    isFocusable = false
                }
                val list = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL }
                scroll.addView(list)
                container.addView(scroll)

                val builder = AlertDialogBuilder(act)
                builder.setView(container)
                // The dialog is created before the list and chips are built, because RefreshAction
                // and ActionCallback both receive it.
                val ad = builder.create()
                val holder = ActiveKeyHolder()

                // renderUserList fills the list and receives the title, subtitle and holder.
                // holder.key is read after show() below.
                MainActivity.renderUserList(list, holder, act, title, sub, lowDensity, density)

                val btnRow = LinearLayout(act).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    setPadding(0, dp(if (lowDensity) 5f else 7f), 0, 0)
                }
                val accent = Color.parseColor("#6EE7B7")
                val btnRefresh = MainActivity.createChip(act, lowDensity, theme, density, "Refresh", accent,
                    RefreshAction(ad, list, holder, act, title, sub, lowDensity, density, 1))
                (btnRefresh.layoutParams as LinearLayout.LayoutParams).marginEnd = dp(5f)
                val btnClose = MainActivity.createChip(act, lowDensity, theme, density, "Tutup", Color.WHITE,
                    ActionCallback(1, ad))
                btnRow.addView(btnRefresh)
                btnRow.addView(btnClose)
                container.addView(btnRow)

                // A transparent window background leaves only the container's own surface drawable
                // visible.
                ad.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // show() runs before the post. The runnable is posted to holder.key when one
                // was set, and to the Close chip otherwise.
                ad.show()
                (holder.key as View? ?: btnClose).post(DelayedAction(holder, 3, btnClose))

                // Ambil ulang daftar dari server hanya bila sesi sedang aktif
                val savedState = act.radioService?.stateHolder?.get()
                // A server poll starts only when a service exists and its state reports an active
                // session. Otherwise the dialog keeps its initial render.
                if (savedState != null && (savedState as RadioState).active) {
                    act.radioService?.pollServerState(
                        RefreshAction(ad, list, holder, act, title, sub, lowDensity, density, 0)
                    )
                }
            }

            // 6 — Reset riwayat panggilan
            6 -> {
                val act = activity
                val svc: DmrRadioService? = act.radioService
                svc?.let { s ->
                    synchronized(s.heardLog) {
                        s.heardLog.clear()
                        s.heardList.clear()
                        s.lastBroadcastKey = ""
                        s.lastHeardTime = 0L
                    }
                    val h = s.stateHolder
                    // A new RadioState copy replaces the text list with a single placeholder line
                    // and empties the stations.
                    h.set((h.get() as RadioState).copy(
                        heardText = listOf("Belum ada riwayat panggilan"),
                        lastHeard = emptyList()
                    ))
                }
                // The activity's own cache and container are cleared even when no service is
                // bound, so the screen resets either way.
                act.lastHeardList = null
                act.binding.llLastHeardList.removeAllViews()
                val emptyList: List<RadioStatus> = emptyList()
                // Falls back to talkgroup 510 when there is no service or state, then renders an
                // empty list for that talkgroup.
                val tg = (act.radioService?.stateHolder?.get() as RadioState?)?.talkgroup ?: 510
                act.renderLastHeard(tg, emptyList)
            }

            // 7 — Channel sebelumnya
            7 -> activity.stepChannel(-1)

            // 8 — Channel berikutnya
            8 -> activity.stepChannel(1)

            // else: Dialog daftar channel
            else -> {
                val act = activity
                val radioSvc: DmrRadioService? = act.radioService
                val channels = TalkgroupStore.loadTalkgroups(act)

                val svcTg = (radioSvc?.stateHolder?.get() as RadioState?)?.talkgroup
                // The active talkgroup comes from the service state when available. Otherwise it
                // comes from the saved "talkgroup" preference, which defaults to 91.
                var activeTg = if (svcTg != null) {
                    svcTg
                } else {
                    act.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE).getInt("talkgroup", 91)
                }

                // Only the row whose index equals this value is marked active. If no index
                // matches, no row is highlighted.
                val activeIndex = TalkgroupStore.findTalkgroupIndex(act, activeTg)

                ThemeUtils.loadSavedTheme(act)
                val density = act.resources.displayMetrics.density
                fun dp(value: Float): Int = (value * density).toInt()

                val container = LinearLayout(act).apply {
                    orientation = LinearLayout.VERTICAL
                    setBackground(ThemeUtils.createSurfaceBackground(density, 14f))
                    setPadding(dp(12f), dp(10f), dp(12f), dp(10f))
                }
                val title = TextView(act).apply {
                    text = "Daftar Channel"
                    setTextColor(Color.WHITE)
                    setTextSize(14f)
                    setTypeface(null, Typeface.BOLD)
                }
                val sub = TextView(act).apply {
                    text = "Pilih channel (auto pindah server)"
                    setTextColor(Color.parseColor("#9CA3AF"))
                    setTextSize(10f)
                    setPadding(0, dp(2f), 0, dp(8f))
                }
                container.addView(title)
                container.addView(sub)

                val screenHeight = act.resources.displayMetrics.heightPixels
                // The list takes 58% of the screen height, floored at 100 dp and capped at 210 dp.
                // With a height of 1920 px and density 3, the 58% gives 1113, which is cut to 630.
                val scrollH = (screenHeight * 0.58f).toInt().let {
                    if (it < dp(100f)) dp(100f) else it
                }.coerceAtMost(dp(210f))

                val scroll = ScrollView(act).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, scrollH
                    )
                    isFocusable = false
                }
                val list = LinearLayout(act).apply { orientation = LinearLayout.VERTICAL }
                scroll.addView(list)
                container.addView(scroll)

                val builder = AlertDialogBuilder(act)
                builder.setView(container)
                val ad = builder.create()
                val holder = ActiveKeyHolder()

                channels.forEachIndexed { index, tg ->
                    val isActive = index == activeIndex
                    val row = act.layoutInflater.inflate(R.layout.item_tg_dialog, list, false)
                    row.isFocusable = true
                    row.isClickable = true

                    val normalBg = GradientDrawable().apply {
                        setColor(Color.parseColor(if (isActive) "#133A32" else "#0E1D1F"))
                        cornerRadius = 10f * density
                        // dp() truncates, so at density 0.75 dp(1.1f) is 0. coerceAtLeast(1) keeps
                        // at least a one-pixel stroke.
                        setStroke(dp(if (isActive) 1.1f else 1f).coerceAtLeast(1), Color.parseColor(if (isActive) "#10B981" else "#1B3B3E"))
                    }
                    val focusBg = GradientDrawable().apply {
                        setColor(Color.parseColor(if (isActive) "#194E43" else "#16383A"))
                        cornerRadius = 10f * density
                        setStroke((1.2f * density).toInt().coerceAtLeast(1), Color.parseColor("#34D399"))
                    }
                    // StateListDrawable uses the first matching entry. The empty state set matches
                    // everything, so it must be added last, or it would hide the focused and
                    // pressed looks.
                    row.background = StateListDrawable().apply {
                        addState(intArrayOf(android.R.attr.state_focused), focusBg)
                        addState(intArrayOf(android.R.attr.state_pressed), focusBg)
                        addState(IntArray(0), normalBg)
                    }

                    val tvId    = row.findViewById<TextView>(R.id.tvTgDialogId)!!
                    val tvName  = row.findViewById<TextView>(R.id.tvTgDialogName)!!
                    val tvBadge = row.findViewById<TextView>(R.id.tvTgDialogBadge)!!

                    tvId.text = "TG ${tg.id}"
                    tvId.setTextColor(if (isActive) Color.parseColor("#4ADE80") else Color.WHITE)
                    // The description is appended after a middle dot only when it is not blank.
                    val nameDesc = if (!StringUtils.isBlank(tg.serverLabel)) "${tg.name} \u00b7 ${tg.serverLabel}" else tg.name
                    tvName.text = nameDesc
                    tvName.setTextColor(Color.parseColor("#D1D5DB"))
                    // Inactive rows show a 1-based channel number: index 0 reads CH 1.
                    tvBadge.text = if (isActive) "\u25cf AKTIF" else "CH ${index + 1}"
                    tvBadge.setTextColor(if (isActive) Color.parseColor("#4ADE80") else Color.parseColor("#9CA3AF"))

                    // Each row's select listener captures the dialog, the activity and that row's
                    // own talkgroup.
                    row.setOnClickListener(TalkgroupSelectListener(ad, act, tg))
                    list.addView(row)
                    // The first row becomes the target, and the active row overrides it. The
                    // target ends up as the active row when one exists, and as the first row
                    // otherwise.
                    if (isActive || holder.key == null) holder.key = row
                }

                ad.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // After show(), the runnable is posted to the target row. With no channels the
                // target stays null and nothing is posted.
                ad.show()
                (holder.key as View?)?.post(CarouselPostRunnable(15, holder))
            }
        }
    }
}
