package app.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import java.util.Locale
import java.util.UUID
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Job

/** Toasts, and the device's stored identity: its id, the dashboard's device token and the master password. */
object ToastHelper {
    private const val STORE = "device_store"

    @JvmField
    val jobKey: CoroutineContext.Key<Job> = Job

    /** A toast; from a background thread, or when post is set, it goes through the main looper. */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, message: String, long: Boolean = false, post: Boolean = false) {
        val toast = Runnable {
            Toast.makeText(context.applicationContext, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
        }
        if (post || Looper.myLooper() != Looper.getMainLooper()) Handler(Looper.getMainLooper()).post(toast) else toast.run()
    }

    /** The compiled default-argument form: bit 2 of mask defaults long, bit 3 defaults post. */
    @JvmStatic
    fun show(context: Context, message: String, long: Boolean, mask: Int) =
        show(context, message, long && mask and 4 == 0, false)

    object deviceIdSource {
        /** ANDROID_ID, or a random id kept once made, upper case. */
        @JvmStatic
        fun resolve(context: Context): String {
            val store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE)
            store.getString("device_id", null)?.let { return it }
            val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            val id = (if (androidId.isNullOrBlank()) UUID.randomUUID().toString().replace("-", "").take(16) else androidId)
                .uppercase(Locale.ROOT)
            store.edit().putString("device_id", id).apply()
            return id
        }
    }

    object tokenSource {
        @JvmStatic
        fun load(context: Context): String =
            context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString("device_token", "") ?: ""
    }

    @JvmStatic
    fun saveDeviceToken(context: Context, token: String) =
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString("device_token", token).apply()

    @JvmStatic
    fun saveMasterPassword(context: Context, password: String) =
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString("master_password", password).apply()

    @JvmStatic
    fun loadMasterPassword(context: Context): String =
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString("master_password", "") ?: ""
}
