/*
 * Polls every POLL_MS only while the screen is resumed. The pairing flag lets one check run at a
 * time, whether it comes from the button or the poll, and each check runs PairActivationTask on a
 * new thread.
 */
package id.dmr.pocbrandmeister

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import app.ui.ActivationStatusRunnable
import app.ui.ApiClient
import app.ui.ContextHolder
import app.ui.FocusRequestTask
import app.ui.PairActivationTask
import app.ui.ToastHelper
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

/**
 * Pairing: shows the device id for the dashboard and asks it, by the button and by a silent poll while the screen is
 * open, whether the device has been allowed; on a token it is stored and MainActivity opens.
 */
class ActivationActivity : ContextHolder() {
    @JvmField
    var deviceId = ""

    @JvmField
    val pairing = AtomicBoolean(false)

    @JvmField
    @Volatile
    var closed = false

    lateinit var tvStatus: TextView

    private val handler = Handler(Looper.getMainLooper())
    private val poll = object : Runnable {
        override fun run() {
            check(true)
            // Re-posts itself, so polling continues every POLL_MS until onPause removes it.
            handler.postDelayed(this, POLL_MS)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation)
        ApiClient.ensureHost(getSharedPreferences("bm_prefs", MODE_PRIVATE))
        deviceId = ToastHelper.deviceIdSource.resolve(this)
        findViewById<TextView>(R.id.tvDeviceId)!!.text = deviceId
        tvStatus = findViewById(R.id.tvStatus)!!
        val btnCheck = findViewById<Button>(R.id.btnCheck)!!
        btnCheck.setOnClickListener { check(false) }
        btnCheck.post(FocusRequestTask(btnCheck, 0))
    }

    override fun onResume() {
        super.onResume()
        // Polling starts one interval after resume rather than at once.
        handler.postDelayed(poll, POLL_MS)
    }

    override fun onPause() {
        handler.removeCallbacks(poll)
        super.onPause()
    }

    override fun onDestroy() {
        closed = true
        super.onDestroy()
    }

    private fun check(silent: Boolean) {
        if (!pairing.compareAndSet(false, true)) return
        // Only a button check runs the status update first. The silent poll changes nothing before
        // the task runs.
        if (!silent) ActivationStatusRunnable(this, 0).run()
        thread { PairActivationTask(this, silent).invoke() }
    }

    companion object {
        private const val POLL_MS = 5000L
    }
}
