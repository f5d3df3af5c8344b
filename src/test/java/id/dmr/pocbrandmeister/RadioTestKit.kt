package id.dmr.pocbrandmeister

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.ui.ToastHelper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.robolectric.shadows.ShadowAudioRecord
import standin.StandIns

/** Shared steps of the radio tests (issues 4-6): an activated device, a connected session, a microphone. */
object RadioTestKit {

    /** The harness with the stand-ins. */
    fun harness() = Harness(StandIns.start(0, 0, 0, "passw0rd"))

    /** The dashboard allows this device and it holds a token, as after activation. */
    fun activate(h: Harness) {
        val id = ToastHelper.deviceIdSource.resolve(h.app)
        h.standIns.dashboard.allow(id)
        val body = JSONObject().put("deviceId", id).toString().toRequestBody("application/json".toMediaType())
        val reply = OkHttpClient().newCall(Request.Builder().url(h.standIns.httpBase() + "/api/pair/claim").post(body).build()).execute()
        ToastHelper.saveDeviceToken(h.app, JSONObject(reply.body!!.string()).getString("deviceToken"))
    }

    fun waitFor(h: Harness, what: String, ms: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; screen:\n" + h.screen())
            h.settle(30)
        }
    }

    /** MainActivity, power button pressed, logged in. */
    fun connect(h: Harness): MainActivity {
        val a = h.launch(MainActivity::class.java)
        a.binding.btnConnect.performClick()
        waitFor(h, "connected") { h.service.get().stateHolder.value.connected }
        return a
    }

    fun status(a: MainActivity) = a.binding.tvMasterStatus.text.toString()

    fun touch(v: View, action: Int) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1f, 1f, 0))
    }

    /** A microphone that gives a 500 Hz tone in real time at the recorder's rate. */
    fun microphone() = ShadowAudioRecord.setSourceProvider { rec ->
        val rate = rec.sampleRate
        object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                val samples = sizeInBytes / 2
                Thread.sleep(maxOf(1L, samples * 1000L / rate))
                for (i in 0 until samples) {
                    val v = (8000 * Math.sin(2 * Math.PI * 500 * i / rate)).toInt()
                    audioData[offsetInBytes + i * 2] = v.toByte()
                    audioData[offsetInBytes + i * 2 + 1] = (v shr 8).toByte()
                }
                return sizeInBytes
            }
        }
    }
}
