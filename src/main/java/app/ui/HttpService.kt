package app.ui

import android.content.SharedPreferences
import id.dmr.pocbrandmeister.MainActivity

/**
 * The power button's connect, run on a thread: claims a device token when none is held, provisions
 * the device for the active channel (ProvisionTask stores callsign, DMR id, master and channels),
 * then has the service load the settings and start the session on the UI thread.
 */
class HttpService(
    @JvmField val tokenHolder: ActiveKeyHolder,
    @JvmField val activity: MainActivity,
    @JvmField val deviceId: String,
    @JvmField val prefs: SharedPreferences,
) : Factory {

    override fun invoke(): Any {
        var token = tokenHolder.key?.toString() ?: ""
        if (token.isBlank()) {
            val (claimed, message) = MainActivity.claimPairing(activity, deviceId)
            if (claimed == null) {
                activity.runOnUiThread(ActivityMessageAction(activity, message, 2))
                return Unit
            }
            ToastHelper.saveDeviceToken(activity, claimed)
            tokenHolder.key = claimed
            token = claimed
        }
        val talkgroup = prefs.getInt("talkgroup", 91)
        val channelId = prefs.getString("active_channel_id", "") ?: ""
        ProvisionTask(prefs, channelId, activity, token, deviceId, talkgroup).invoke()
        activity.runOnUiThread {
            activity.radioService?.let { svc ->
                svc.loadSettings()
                svc.startSession()
            }
        }
        return Unit
    }
}
