package app.ui

import android.os.SystemClock
import id.dmr.pocbrandmeister.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The call timer on the main screen: from its start, tvCallTimer counts the call's minutes and
 * seconds once a second until MainActivity.updateCallState cancels the job. While transmitting with
 * a time-out, the limit follows the count ("0:12 / 3:00"; the count alone on compact screens).
 */
class RadioCallbacks(
    @JvmField val state: String,
    @JvmField val totSeconds: Int,
    @JvmField val activity: MainActivity,
    @JvmField val isCompactScreen: Boolean,
    @JvmField val totText: String,
    completion: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val start = SystemClock.elapsedRealtime()
        while (true) {
            val seconds = ((SystemClock.elapsedRealtime() - start) / 1000).toInt()
            val count = String.format("%d:%02d", seconds / 60, seconds % 60)
            activity.binding.tvCallTimer.text =
                if (totText.isNotEmpty() && !isCompactScreen) "$count / $totText" else count
            delay(1000)
        }
    }
}
