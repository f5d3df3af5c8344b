/*
 * Binds the activity to the radio service. On connect it stores the service, loads its settings
 * and starts one collector that redraws the screen for each state. On disconnect it clears the
 * reference and the bound flag and cancels that collector.
 */
package app.ui

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import id.dmr.pocbrandmeister.DmrRadioService
import id.dmr.pocbrandmeister.MainActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RadioServiceConnection(private val activity: MainActivity) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, binder: IBinder) {
        val service = (binder as DmrRadioService.LocalBinder).service
        activity.radioService = service
        activity.isBound = true
        service?.loadSettings()

        activity.radioService?.let { svc ->
            activity.pendingJob?.cancel()
            // Cancelling the previous job first stops a reconnect from leaving two collectors
            // running. collectLatest abandons an unfinished redraw once a newer state arrives.
            activity.pendingJob = activity.scope.launch {
                // Each state redraws the main screen through StatusRefresher.
                @Suppress("UNCHECKED_CAST")
                svc.stateHolder.collectLatest(StatusRefresher(activity, null) as suspend (RadioState) -> Unit)
            }
        }

        val prefs = activity.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE)
        // Off by default; opens the dashboard only when the state reports not connected.
        if (prefs.getBoolean("auto_connect", false)) {
            // This reads the current state value once and does not wait for later states.
            activity.radioService?.let { svc ->
                svc.stateHolder.value.let { s ->
                    if (!s.connected) activity.openDashboard()
                }
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName) {
        activity.isBound = false
        activity.radioService = null
        activity.pendingJob?.cancel()
    }
}
