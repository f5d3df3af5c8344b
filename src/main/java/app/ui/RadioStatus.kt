package app.ui

/** One last-heard entry (the screen's HeardActivity). */
data class RadioStatus(
    @JvmField val country: String,
    @JvmField val callsign: String,
    @JvmField val name: String,
    @JvmField val sourceId: String,
    @JvmField val linkName: String,
    @JvmField val time: String,
    @JvmField val durationSec: Int,
    @JvmField val talkgroup: Int,
)
