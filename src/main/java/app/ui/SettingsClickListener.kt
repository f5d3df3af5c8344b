/*
 * One listener type serves many settings controls: the caseIndex fixed at construction picks which
 * action onClick runs against the SettingsActivity. Most branches delegate to activity methods
 * such as updateTotButtons, fetchDashboardSettings, saveSettings or updateFontScaleLabel. Others
 * open system settings screens or a web page, or show toasts. Any index outside 0 to 16 falls to
 * the else branch.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.view.View
import id.dmr.pocbrandmeister.SettingsActivity

class SettingsClickListener(
    val activity: SettingsActivity,
    val caseIndex: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Indices 0, 1, 15, 16 and any unlisted value all call updateTotButtons, passing 180, 0,
        // 30, 60 and 120 respectively.
        when (caseIndex) {
            0 -> {
                activity.updateTotButtons(180)
            }

            1 -> {
                activity.updateTotButtons(0)
            }

            2 -> {
                activity.startActivity(Intent("android.settings.ACCESSIBILITY_SETTINGS"))
            }

            3 -> {
                // isIgnoringBatteryOptimizations exists only from API 23, so older devices just
                // get a message.
                val message = if (Build.VERSION.SDK_INT < 23) {
                    "Latar belakang otomatis tanpa batas pada Android 5.x"
                } else {
                    val powerManager = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
                    if (!powerManager.isIgnoringBatteryOptimizations(activity.packageName)) {
                        val intent = Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS")
                        intent.data = Uri.parse("package:" + activity.packageName)
                        activity.startActivity(intent)
                        // Return leaves onClick while the system request screen opens, so no toast
                        // is shown; only the pre-23 and already-exempt paths reach ToastHelper.
                        return
                    } else {
                        "Optimasi baterai sudah dinonaktifkan"
                    }
                }
                ToastHelper.show(activity, message)
            }

            4 -> {
                activity.fetchDashboardSettings(false)
            }

            5 -> {
                activity.showSaveDialog()
            }

            6 -> {
                // Saves first, then fetches with true, whereas index 4 fetches with false and does
                // not save.
                activity.saveSettings()
                activity.fetchDashboardSettings(true)
            }

            7 -> {
                UpdateChecker.showUpdateDialog(activity, null)
            }

            8 -> {
                // If no app handles the VIEW intent, startActivity throws and the address is shown
                // in a toast instead.
                try {
                    activity.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://radio-app.example")))
                } catch (e: Exception) {
                    ToastHelper.show(activity, "Website: https://radio-app.example")
                }
            }

            9 -> {
                // The spinner position is range-checked against toneStyleKeys, and a negative or
                // out-of-range position falls back to "motorola"; for example, position 2 with
                // three keys picks toneStyleKeys[2].
                val selected = activity.binding.toneStyleSpinner.selectedItemPosition.takeIf { it >= 0 && it <= activity.toneStyleKeys.lastIndex }?.let { activity.toneStyleKeys[it] } ?: "motorola"
                FrameListUtils.applyToneStyle(FrameListUtils.toneStyleFromKey(selected))
                // The preview runnable is posted on the preview view 340 ms later, carrying 17 and
                // the chosen key.
                activity.binding.tonePreviewView.postDelayed(CarouselPostRunnable(17, selected), 340L)
            }

            10 -> {
                // Font presets pair seek bar progress with the label percentage as progress plus
                // 70: 15 gives 85, 30 gives 100, 55 gives 125 and 80 gives 150.
                activity.binding.fontScaleSeekBar.progress = 15
                activity.updateFontScaleLabel(85)
            }

            11 -> {
                activity.binding.fontScaleSeekBar.progress = 30
                activity.updateFontScaleLabel(100)
            }

            12 -> {
                activity.binding.fontScaleSeekBar.progress = 55
                activity.updateFontScaleLabel(125)
            }

            13 -> {
                activity.binding.fontScaleSeekBar.progress = 80
                activity.updateFontScaleLabel(150)
            }

            14 -> {
                // Sets waitingForKeyPress and shows a prompt asking the user to press the side PTT
                // key.
                activity.waitingForKeyPress = true
                activity.binding.pttKeyLabel.text = "Tekan tombol PTT samping sekarang..."
            }

            15 -> {
                activity.updateTotButtons(30)
            }

            16 -> {
                activity.updateTotButtons(60)
            }

            else -> {
                activity.updateTotButtons(120)
            }
        }
    }
}
