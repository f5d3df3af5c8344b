package id.dmr.pocbrandmeister

import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import id.dmr.pocbrandmeister.RadioTestKit.connect
import id.dmr.pocbrandmeister.RadioTestKit.status
import id.dmr.pocbrandmeister.RadioTestKit.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 6: each PTT input makes one over at the master: LC header, voice, terminator, our id and talkgroup. */
@RunWith(RobolectricTestRunner::class)
class PttTest {
    private lateinit var h: Harness

    @Before
    fun setUp() {
        h = RadioTestKit.harness()
        RadioTestKit.activate(h)
        RadioTestKit.microphone()
    }

    @After
    fun tearDown() = h.close()

    /** Holds PTT with press / release for 600 ms and checks the over the master got. */
    private fun over(a: MainActivity, n: Int, press: () -> Unit, release: () -> Unit) {
        // n is the master's expected stream count after this over, and the checks read the n-th
        // stream.
        press()
        waitFor(h, "TX on screen") { status(a) == "Transmitting" }
        h.settle(600)
        release()
        waitFor(h, "over $n at the master") { h.standIns.master.streams().size == n }
        waitFor(h, "TX ended on screen") { status(a) != "Transmitting" }
        val call = h.standIns.master.streams()[n - 1]
        val s = h.service.get()
        // The over must come from the service's own DMR id and go to its current talkgroup.
        assertEquals(s.dmrId, call.src)
        assertEquals(s.stateHolder.value.talkgroup, call.dst)
        // The stream must open with a header and close with a terminator.
        assertTrue(call.frames.first().isHeader && call.frames.last().isTerminator)
        // At least six voice frames must arrive for 600 ms of speech.
        assertTrue(call.frames.count { it.isVoice } >= 6)
    }

    @Test
    fun onScreenButton() {
        val a = connect(h)
        over(a, 1, { RadioTestKit.touch(a.binding.btnPtt, MotionEvent.ACTION_DOWN) },
            { RadioTestKit.touch(a.binding.btnPtt, MotionEvent.ACTION_UP) })
    }

    @Test
    fun keyBroadcastAndServiceAction() {
        val a = connect(h)
        // Key code 142 down and up, sent to the activity.
        over(a, 1, { a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 142)) },
            { a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, 142)) })
        val ptt = Intent("com.hytera.intent.action.PTT_BUTTON")
        // The same broadcast action carries down true or false in an extra.
        over(a, 2, { h.app.sendBroadcast(Intent(ptt).putExtra("down", true)) },
            { h.app.sendBroadcast(Intent(ptt).putExtra("down", false)) })
        val svc = Intent(h.app, DmrRadioService::class.java)
        // Harness.settle hands intents started for DmrRadioService to its startCommand.
        over(a, 3, { h.app.startForegroundService(Intent(svc).setAction(DmrRadioService.ACTION_PTT_DOWN)) },
            { h.app.startForegroundService(Intent(svc).setAction(DmrRadioService.ACTION_PTT_UP)) })
    }
}
