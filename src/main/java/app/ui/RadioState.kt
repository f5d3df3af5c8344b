/*
 * Holds what the main screen shows of the radio service as an immutable value. A fresh state is
 * disconnected, on talkgroup 91, with the speaker on, ping -1 and empty lists. From Java, the
 * companion's copy changes many fields in one call: it takes the old state, one candidate value
 * per slot and a mask, and returns a new instance, leaving the old one as it was.
 */
package app.ui

/**
 * What the main screen shows of the radio service. The first 20 slots are in the order of
 * [copy]'s positional form (RadioEventHandler); a set bit i of keepMask keeps slot i.
 */
data class RadioState(
    @JvmField val connected: Boolean = false,
    @JvmField val statusText: String = "Disconnected",
    @JvmField val live: Boolean = false,
    @JvmField val network: String = "",
    @JvmField val talkgroup: Int = 91,
    @JvmField val transmitting: Boolean = false,
    @JvmField val receiving: Boolean = false,
    @JvmField val speakerOn: Boolean = true,
    @JvmField val pingMs: Int = -1,
    @JvmField val signalLevel: Int = 0,
    @JvmField val callInfo: String = "",
    @JvmField val callerId: String = "",
    @JvmField val lastHeard: List<RadioStatus> = emptyList(),
    @JvmField val heardText: List<String> = emptyList(),
    @JvmField val onlineUsers: List<OnlineUser> = emptyList(),
    @JvmField val alertText: String = "",
    @JvmField val busyLock: Boolean = false,
    @JvmField val totSeconds: Int = 0,
    @JvmField val callStartMs: Long = 0L,
    @JvmField val mode: String = "",
    @JvmField val active: Boolean = false,
) {
    /** With busy lock a call on screen is not replaced by another session. */
    @JvmField val interruptible: Boolean = busyLock

    companion object {
        @JvmStatic
        fun copy(
            s: RadioState, connected: Boolean, statusText: String?, live: Boolean, network: String?, talkgroup: Int,
            transmitting: Boolean, receiving: Boolean, speakerOn: Boolean, pingMs: Int, signalLevel: Int,
            callInfo: String?, callerId: String?, lastHeard: List<RadioStatus>?, heardText: List<String>?,
            onlineUsers: List<OnlineUser>?, alertText: String?, busyLock: Boolean, totSeconds: Int, callStartMs: Long,
            mode: String?, keepMask: Int,
        ): RadioState {
            // True when bit i of keepMask is clear, so the argument for slot i is used. Kotlin's
            // infix and binds tighter than ==, so this reads (keepMask and (1 shl i)) == 0.
            fun set(i: Int) = keepMask and (1 shl i) == 0
            // Example: keepMask 16 (bit 4) keeps only talkgroup from s and takes the other 19
            // arguments. A null String or List for a slot whose bit is clear throws
            // NullPointerException through !!, and with the bit set the null is ignored. active is
            // not a slot and always comes from s, and interruptible is worked out again from the
            // resulting busyLock.
            return RadioState(
                if (set(0)) connected else s.connected, if (set(1)) statusText!! else s.statusText,
                if (set(2)) live else s.live, if (set(3)) network!! else s.network,
                if (set(4)) talkgroup else s.talkgroup, if (set(5)) transmitting else s.transmitting,
                if (set(6)) receiving else s.receiving, if (set(7)) speakerOn else s.speakerOn,
                if (set(8)) pingMs else s.pingMs, if (set(9)) signalLevel else s.signalLevel,
                if (set(10)) callInfo!! else s.callInfo, if (set(11)) callerId!! else s.callerId,
                if (set(12)) lastHeard!! else s.lastHeard, if (set(13)) heardText!! else s.heardText,
                if (set(14)) onlineUsers!! else s.onlineUsers, if (set(15)) alertText!! else s.alertText,
                if (set(16)) busyLock else s.busyLock, if (set(17)) totSeconds else s.totSeconds,
                if (set(18)) callStartMs else s.callStartMs, if (set(19)) mode!! else s.mode, s.active,
            )
        }
    }
}
