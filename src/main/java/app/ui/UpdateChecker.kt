/*
 * Checks a remote JSON endpoint for a newer app build and shows the result in a custom dialog
 * built entirely in code. fetchUpdate turns the endpoint's reply into an UpdateInfo, or null if
 * the reply fails validation, and versionCode reads the installed build number for comparison.
 * showUpdateDialog builds one view tree with three panels: checking, result and download. Only the
 * checking panel starts visible. The dialog is shown first, and then bindUpdateState swaps panels
 * and fills in text, either right away when an UpdateInfo is passed in or later through
 * UpdateDialogRunnable on a worker thread. Buttons come from createButton, and every TextView goes
 * through applyPaintFlags so compact screens render consistently.
 */
package app.ui

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONException
import org.json.JSONObject

object UpdateChecker {

    @JvmField val updateHosts = listOf(
        "https://updates-a.example/update/",
        "https://updates-b.example/update/"
    )

    val checking = AtomicBoolean(false)

    @Throws(JSONException::class)
    fun fetchUpdate(): UpdateInfo? {
        // This is a blocking network call, so it must not run on the main thread. The URL passes
        // through ApiClient.rebase before the request is made.
        val response = ApiClient.httpGet(ApiClient.rebase("https://updates-b.example/update/version.json"))
        val status = response.statusCode
        val body = response.body
        // A non-2xx status or a blank body skips parsing and falls through to the null return at
        // the end. A malformed body makes the JSONObject constructor throw JSONException, which is
        // declared on the method instead of being caught.
        if (status in 200..299 && !body.isBlank()) {
            val info = JSONObject(body)
            val versionCode = info.optInt("version_code", 0)
            val versionName = info.optString("version_name", "").trim()
            val apkUrl = info.optString("apk_url", "").trim()
            // The hash is trimmed and lowercased with Locale.ROOT so that case does not depend on
            // the device locale. Below, only its length of 64 is checked, not its characters.
            val sha256 = info.optString("sha256", "").trim().lowercase(Locale.ROOT)
            // The APK may only be downloaded from one of the known update hosts.
            val safeUrl = updateHosts.any { apkUrl.startsWith(it, ignoreCase = true) }
            // Any failed check returns null rather than partial info: a missing or non-positive
            // version_code, an off-list URL, or a hash that is not 64 chars. A blank version_name
            // falls back to "v" plus the code, so version_code 42 with no name gives "v42".
            // Missing file_size, changelog and force_update default to 0, empty and false.
            return if (versionCode <= 0 || !safeUrl || sha256.length != 64) null else UpdateInfo(
                versionCode,
                if (versionName.isEmpty()) "v$versionCode" else versionName,
                apkUrl,
                sha256,
                info.optLong("file_size", 0L),
                info.optString("changelog", "").trim(),
                info.optBoolean("force_update", false)
            )
        }
        return null
    }

    fun versionCode(activity: Activity): Int {
        // Stays 1 if the package lookup throws, so callers always get a positive number.
        var code = 1
        try {
            val info = activity.packageManager.getPackageInfo(activity.packageName, 0)
            // From API 28 the long version code is used and narrowed with toInt(), which keeps
            // only its low 32 bits. Older releases use the int field.
            code = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else info.versionCode
        } catch (ignored: Exception) {
        }
        return code
    }

    fun showUpdateDialog(activity: Activity, info: UpdateInfo?) {
        val palette = ThemeUtils.loadSavedTheme(activity)
        val density = activity.getResources().getDisplayMetrics().density
        // Screens at 96 dpi or below take the compact branch of every size, padding and paint
        // choice in this dialog.
        val isCompact = activity.getResources().getDisplayMetrics().densityDpi <= 96
        val localCode = versionCode(activity)
        // The fallback name is kept if the lookup throws or the package reports a null
        // versionName.
        var localName = "1.0.0"
        try {
            val info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)
            if (info.versionName != null) {
                localName = info.versionName!!
            }
        } catch (ignored: Exception) {
        }
        val root = LinearLayout(activity)
        root.setOrientation(LinearLayout.VERTICAL)
        root.setBackground(ThemeUtils.createSurfaceBackground(density, 14f))
        // Paddings are given in dp and converted to pixels with the display density. For example,
        // 13dp at density 2.0 gives 26px.
        val pad = ((if (isCompact) 9f else 13f) * density).toInt()
        val padVertical = ((if (isCompact) 7f else 11f) * density).toInt()
        root.setPadding(pad, padVertical, pad, padVertical)
        val title = LinearLayout(activity)
        title.setOrientation(LinearLayout.HORIZONTAL)
        title.setGravity(Gravity.CENTER_VERTICAL)
        title.setPadding(0, 0, 0, ((if (isCompact) 4f else 7f) * density).toInt())
        val label = TextView(activity)
        label.setText("TALKDMR UPDATE")
        label.setTextColor(Color.parseColor("#34D399"))
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompact) 12.5f else 12f)
        label.setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
        val labelPad = (6 * density).toInt()
        label.setPadding(labelPad, 0, labelPad, 0)
        applyPaintFlags(label, isCompact)
        // The two weighted, zero-width dividers split the row's leftover width equally, so the
        // label sits centered between two lines.
        title.addView(createDivider(activity, density))
        title.addView(label)
        title.addView(createDivider(activity, density))
        root.addView(title)
        val checking = LinearLayout(activity)
        checking.setOrientation(LinearLayout.VERTICAL)
        checking.setGravity(Gravity.CENTER)
        checking.setPadding(0, (8 * density).toInt(), 0, (10 * density).toInt())
        val spinner = ProgressBar(activity)
        spinner.setIndeterminate(true)
        val spinnerSize = (28 * density).toInt()
        spinner.setLayoutParams(LinearLayout.LayoutParams(spinnerSize, spinnerSize))
        val checkingTitle = TextView(activity)
        checkingTitle.setText("MEMERIKSA PEMBARUAN...")
        checkingTitle.setTextColor(Color.WHITE)
        checkingTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompact) 12f else 11.5f)
        checkingTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
        checkingTitle.setPadding(0, labelPad, 0, 0)
        applyPaintFlags(checkingTitle, isCompact)
        val checkingDetail = TextView(activity)
        checkingDetail.setText("Menghubungi updates-b.example...")
        checkingDetail.setTextColor(Color.parseColor("#9CA3AF"))
        checkingDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        checkingDetail.setPadding(0, (2 * density).toInt(), 0, 0)
        applyPaintFlags(checkingDetail, isCompact)
        checking.addView(spinner)
        checking.addView(checkingTitle)
        checking.addView(checkingDetail)
        root.addView(checking)
        val result = LinearLayout(activity)
        result.setOrientation(LinearLayout.VERTICAL)
        // The result panel stays hidden until bindUpdateState switches it on and hides the
        // checking panel.
        result.setVisibility(View.GONE)
        val statusTitle = TextView(activity)
        statusTitle.setGravity(Gravity.CENTER)
        statusTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompact) 12f else 11.5f)
        statusTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
        applyPaintFlags(statusTitle, isCompact)
        val detail = TextView(activity)
        detail.setGravity(Gravity.CENTER)
        detail.setTextColor(Color.WHITE)
        detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        detail.setTypeface(null as Typeface?, Typeface.BOLD)
        detail.setPadding(0, (2 * density).toInt(), 0, (5 * density).toInt())
        applyPaintFlags(detail, isCompact)
        // The changelog box height is a share of the screen height, clamped to a dp range.
        // Non-compact at 1920px and density 3 gives 614px, clamped to [210, 420], so 420. Compact
        // at 480px and density 0.6 gives 163px, clamped to [27, 54], so 54.
        val minH = (if (isCompact) (activity.getResources().getDisplayMetrics().heightPixels * 0.34f).toInt() else (activity.getResources().getDisplayMetrics().heightPixels * 0.32f).toInt()).coerceIn(
            if (isCompact) (46 * density).toInt() else (70 * density).toInt(),
            if (isCompact) (90 * density).toInt() else (140 * density).toInt())
        val changelogScroll: LimitedHeightLayout = LimitedHeightLayout(activity, minH)
        val changelogBg = GradientDrawable()
        changelogBg.setColor(Color.parseColor("#0B1618"))
        changelogBg.setCornerRadius(8f * density)
        // The stroke width is at least 1px, so on low densities, where 1dp truncates to 0, the
        // border is still drawn.
        changelogBg.setStroke(if ((1f * density).toInt() < 1) 1 else (1f * density).toInt(), Color.parseColor("#1B3B3E"))
        changelogScroll.setBackground(changelogBg)
        changelogScroll.setPadding((7 * density).toInt(), (5 * density).toInt(), (7 * density).toInt(), (5 * density).toInt())
        changelogScroll.setLayoutParams(LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        changelogScroll.setFocusable(false)
        val changelog = TextView(activity)
        changelog.setTextColor(if (isCompact) -1 else Color.parseColor("#D1D5DB"))
        changelog.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompact) 11f else 10.5f)
        applyPaintFlags(changelog, isCompact)
        changelogScroll.addView(changelog)
        val actions = LinearLayout(activity)
        actions.setOrientation(LinearLayout.HORIZONTAL)
        actions.setGravity(Gravity.CENTER)
        actions.setPadding(0, ((if (isCompact) 6f else 9f) * density).toInt(), 0, 0)
        val close = createButton(activity, isCompact, palette, density, "TUTUP", false)
        val update = createButton(activity, isCompact, palette, density, "PERBARUI", true)
        // The update button is hidden until bindUpdateState finds a newer remote build.
        update.setVisibility(View.GONE)
        // This cast relies on createButton having already set LinearLayout.LayoutParams. The 5dp
        // start margin is the only gap between the two equally weighted action buttons.
        val updateLp = update.getLayoutParams() as LinearLayout.LayoutParams
        updateLp.setMarginStart((5 * density).toInt())
        actions.addView(close)
        actions.addView(update)
        result.addView(statusTitle)
        result.addView(detail)
        result.addView(changelogScroll)
        result.addView(actions)
        root.addView(result)
        val downloadLayout = LinearLayout(activity)
        downloadLayout.setOrientation(LinearLayout.VERTICAL)
        // The download panel starts hidden. Nothing in this method shows it; UpdateButtonListener
        // receives it along with the progress views.
        downloadLayout.setVisibility(View.GONE)
        downloadLayout.setPadding(0, (4 * density).toInt(), 0, (2 * density).toInt())
        val downloadTitle = TextView(activity)
        downloadTitle.setText("MENGUNDUH PEMBARUAN...")
        downloadTitle.setTextColor(Color.parseColor("#34D399"))
        downloadTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompact) 12f else 11.5f)
        downloadTitle.setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
        downloadTitle.setGravity(Gravity.CENTER)
        applyPaintFlags(downloadTitle, isCompact)
        // The horizontal style with max 100 means progress is set as a whole percentage from 0 to
        // 100.
        val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal)
        progressBar.setMax(100)
        progressBar.setProgress(0)
        val pLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (10 * density).toInt())
        pLp.topMargin = (7 * density).toInt()
        pLp.bottomMargin = (5 * density).toInt()
        progressBar.setLayoutParams(pLp)
        val progressText = LinearLayout(activity)
        progressText.setOrientation(LinearLayout.HORIZONTAL)
        val progressPercent = TextView(activity)
        progressPercent.setText("0%")
        progressPercent.setTextColor(Color.WHITE)
        progressPercent.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompact) 12f else 11.5f)
        progressPercent.setTypeface(Typeface.MONOSPACE, Typeface.BOLD)
        progressPercent.setLayoutParams(LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f))
        applyPaintFlags(progressPercent, isCompact)
        val progressSize = TextView(activity)
        progressSize.setText("0.0 MB")
        progressSize.setTextColor(Color.parseColor("#9CA3AF"))
        progressSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompact) 10.5f else 10f)
        progressSize.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL)
        progressSize.setGravity(Gravity.END)
        applyPaintFlags(progressSize, isCompact)
        progressText.addView(progressPercent)
        progressText.addView(progressSize)
        val progressStatus = TextView(activity)
        progressStatus.setText("Menghubungkan ke server...")
        progressStatus.setTextColor(Color.parseColor("#D1D5DB"))
        progressStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompact) 10.5f else 10f)
        progressStatus.setGravity(Gravity.CENTER)
        progressStatus.setPadding(0, (5 * density).toInt(), 0, 0)
        applyPaintFlags(progressStatus, isCompact)
        val hideOnError = createButton(activity, isCompact, palette, density, "TUTUP", false)
        // This second close button also starts hidden. It is wired to the dialog with a different
        // code than the result panel's close button.
        hideOnError.setVisibility(View.GONE)
        val cLp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        cLp.topMargin = (7 * density).toInt()
        hideOnError.setLayoutParams(cLp)
        downloadLayout.addView(downloadTitle)
        downloadLayout.addView(progressBar)
        downloadLayout.addView(progressText)
        downloadLayout.addView(progressStatus)
        downloadLayout.addView(hideOnError)
        root.addView(downloadLayout)
        val builder = AlertDialogBuilder(activity)
        builder.setView(root)
        val dialog = builder.create()
        close.setOnClickListener(DialogButtonListener(dialog, 0))
        hideOnError.setOnClickListener(DialogButtonListener(dialog, 1))
        val window = dialog.getWindow()
        if (window != null) {
            // A fully transparent window background lets the root's rounded surface drawable show
            // through instead of the default dialog frame.
            window.setBackgroundDrawable(ColorDrawable(0))
        }
        // The dialog is shown before any result is bound, so the checking spinner is visible while
        // the worker thread runs.
        dialog.show()
        if (info != null) {
            // With info already present, the result is bound immediately on the calling thread and
            // no network work is started.
            bindUpdateState(
                checking,
                result,
                statusTitle,
                detail,
                localName,
                localCode,
                changelog,
                close,
                update,
                dialog,
                downloadLayout,
                hideOnError,
                downloadTitle,
                progressStatus,
                activity,
                progressBar,
                progressPercent,
                progressSize,
                info,
                null
            )
        } else {
            // No update info yet: let the runnable fetch it and fill in the dialog.
            Thread(UpdateDialogRunnable(activity, dialog, checking, result, statusTitle,
                detail, localName, localCode, changelog, close, update, downloadLayout, hideOnError,
                downloadTitle, progressStatus, progressBar, progressPercent, progressSize)).start()
        }
    }

    /**
     * Has no effect unless compact. In compact mode it clears bit 128 and sets bit 32 in the paint
     * flags. Kotlin infix calls evaluate left to right, so this is (flags and 128.inv()) or 32.
     */
    fun applyPaintFlags(view: TextView, isCompact: Boolean) {
        if (isCompact) {
            view.setPaintFlags(view.getPaintFlags() and 128.inv() or 32)
        }
    }

    /**
     * Returns a one-line, focusable, clickable TextView with width 0 and weight 1, so buttons
     * placed in the same horizontal row share its width equally.
     */
    fun createButton(activity: Activity, isCompact: Boolean, palette: Palette, density: Float, text: String, primary: Boolean): TextView {
        val button = TextView(activity)
        button.setText(text)
        button.setTextColor(Color.WHITE)
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (isCompact) 12f else 11.5f)
        button.setTypeface(null as Typeface?, Typeface.BOLD)
        button.setGravity(Gravity.CENTER)
        button.setMaxLines(1)
        button.setIncludeFontPadding(false)
        button.setFocusable(true)
        button.setClickable(true)
        // The primary style builds its own selector. Focused and pressed share the darker
        // drawable, and the empty state set is added last because StateListDrawable uses the first
        // state that matches, so a default added earlier would hide the other two. Non-primary
        // buttons take the themed selector instead.
        val bg = if (primary) {
            val normal = GradientDrawable()
            normal.setColor(Color.parseColor("#059669"))
            normal.setCornerRadius(9f * density)
            normal.setStroke(if ((1f * density).toInt() < 1) 1 else (1f * density).toInt(), Color.parseColor("#10B981"))
            val focused = GradientDrawable()
            focused.setColor(Color.parseColor("#047857"))
            focused.setCornerRadius(9f * density)
            focused.setStroke(if ((1.3f * density).toInt() < 1) 1 else (1.3f * density).toInt(), Color.parseColor("#34D399"))
            StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), focused)
                addState(intArrayOf(android.R.attr.state_pressed), focused)
                addState(IntArray(0), normal)
            }
        } else {
            ThemeUtils.createTintedSelector(palette, density, 9f)
        }
        button.setBackground(bg)
        val pv = ((if (isCompact) 5f else 7f) * density).toInt()
        val ph = (8 * density).toInt()
        button.setPadding(ph, pv, ph, pv)
        button.setLayoutParams(LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f))
        applyPaintFlags(button, isCompact)
        return button
    }

    /**
     * Returns a weighted, zero-width line at least 1px tall. At density 0.75, 1.2dp truncates to
     * 0, so it is raised to 1.
     */
    fun createDivider(activity: Activity, density: Float): View {
        val divider = View(activity)
        divider.setLayoutParams(LinearLayout.LayoutParams(0,
            if ((1.2f * density).toInt() < 1) 1 else (1.2f * density).toInt(), 1.0f))
        divider.setBackgroundColor(Color.parseColor("#1B3B3E"))
        return divider
    }

    /**
     * Switches the dialog from the checking panel to the result panel and picks one of three
     * states: failure when info is null, update available, or already up to date. It changes
     * views, so it must run on the UI thread; a caller on a worker thread has to post it there.
     */
    fun bindUpdateState(
        checking: LinearLayout, result: LinearLayout, title: TextView, detail: TextView,
        localName: String, localCode: Int, changelog: TextView,
        close: TextView, update: TextView, dialog: ActivationDialog, downloadLayout: LinearLayout,
        hideOnError: TextView, downloadTitle: TextView, progressStatus: TextView,
        activity: Activity, progressBar: ProgressBar, progressPercent: TextView, progressSize: TextView,
        info: UpdateInfo?, errorMessage: String?
    ) {
        checking.setVisibility(View.GONE)
        result.setVisibility(View.VISIBLE)
        // A null info means the check failed. errorMessage is shown if given, otherwise a generic
        // message. Only the close button stays available, and it takes focus.
        if (info == null) {
            title.setText("● GAGAL MEMERIKSA")
            title.setTextColor(Color.parseColor("#FCA5A5"))
            detail.setText("Versi terpasang: v$localName (b$localCode)")
            changelog.setText(errorMessage ?: "Tidak dapat menghubungi server pembaruan.")
            close.setText("TUTUP")
            update.setVisibility(View.GONE)
            close.post(FocusRequestTask(close, 2))
            return
        }
        val remoteCode = info.versionCode
        val notes = info.changelog
        // Only a strictly higher remote code counts as an update. Local 41 and remote 42 shows the
        // update state, while equal or lower codes fall through to the up-to-date state.
        if (remoteCode > localCode) {
            title.setText("● PEMBARUAN TERSEDIA")
            title.setTextColor(Color.parseColor("#34D399"))
            // fileSize is divided by 1048576 to get MB with one decimal, so 5242880 bytes shows as
            // "5.0 MB". A size of 0 or less leaves out the size suffix entirely.
            detail.setText("v${info.versionName} (b$remoteCode)${if (info.fileSize > 0) String.format(" · %.1f MB", info.fileSize / 1048576.0) else ""}")
            changelog.setText(if (notes.isBlank()) "Pembaruan versi terbaru TalkDMR siap dipasang." else notes)
            close.setText("NANTI")
            // A forced update hides the close button, and further down the dialog is also made
            // non-cancelable, so updating is the only way to leave it.
            close.setVisibility(if (info.forceUpdate) View.GONE else View.VISIBLE)
            update.setVisibility(View.VISIBLE)
            // The listener receives the result and download panels and the progress views, so the
            // download UI can take over from the result panel after a tap.
            update.setOnClickListener(UpdateButtonListener(
                activity, result, downloadLayout, progressBar, hideOnError, downloadTitle, progressStatus,
                progressPercent, progressSize, dialog, info))
            // Focus is requested through post so it runs after the newly visible button has been
            // laid out.
            update.post(FocusRequestTask(update, 3))
            if (info.forceUpdate) {
                dialog.setCancelable(false)
            }
        } else {
            // This branch covers equal or older remote builds. It shows the local name and build,
            // hides the update button, and gives focus to the close button.
            title.setText("● APLIKASI SUDAH TERBARU")
            title.setTextColor(Color.parseColor("#4ADE80"))
            detail.setText("TalkDMR v$localName (Build $localCode)")
            changelog.setText(if (notes.isBlank()) "Sistem berjalan dengan versi paling optimal." else notes)
            close.setText("TUTUP")
            update.setVisibility(View.GONE)
            close.post(FocusRequestTask(close, 4))
        }
    }
}
