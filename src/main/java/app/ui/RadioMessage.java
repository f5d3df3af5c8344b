package app.ui;

/**
 * One call event from a status feed: "Session-Progress" when a call starts, "Session-Stop" when
 * it ends. RadioEventHandler (kind 2) reads the fields.
 */
public final class RadioMessage {
    public final String sessionId;
    public final String event;
    public final String sourceId;
    public final String callsign;
    public final String name;
    /** The talkgroup as text, e.g. "91". */
    public final String destination;
    /** The talkgroup's name, e.g. "TG 91". */
    public final String linkName;
    public final int slot;
    /** "MASTER-1" or "DMRID". */
    public final String origin;
    public final boolean started;
    /** Seconds; 0 on a start. */
    public final int duration;
    /** 10 for a live event, 15 for a history row. */
    public final int feedKind;
    /** The time shown in the log ("HH:mm"), or "" for now. */
    public final String time;

    public RadioMessage(String sessionId, String event, String sourceId, String callsign, String name, String destination, String linkName, int slot, String origin, boolean started, int duration, int feedKind) {
        this(sessionId, event, sourceId, callsign, name, destination, linkName, slot, origin, started, duration, feedKind, "");
    }

    public RadioMessage(String sessionId, String event, String sourceId, String callsign, String name, String destination, String linkName, int slot, String origin, boolean started, int duration, int feedKind, String time) {
        this.sessionId = sessionId;
        this.event = event;
        this.sourceId = sourceId;
        this.callsign = callsign;
        this.name = name;
        this.destination = destination;
        this.linkName = linkName;
        this.slot = slot;
        this.origin = origin;
        this.started = started;
        this.duration = duration;
        this.feedKind = feedKind;
        this.time = time;
    }
}
