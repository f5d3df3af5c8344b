package app.ui;

import android.content.Context;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/*
 * Runs the network's status feed for one session and hands what it reads to three sinks.
 *
 * How DmrRadioService calls it (once, e.g. in onCreate, after its OkHttpClient exists):
 *   linkManager = new RadioLinkManager(httpClient,
 *           new RadioEventHandler(this, 1),      // link state: LIVE on / off
 *           new RadioEventHandler(this, 3),      // names: Map<Integer,String> id -> callsign
 *           new RadioEventHandler(this, 2),      // messages: RadioMessage (call start / stop)
 *           new EphemeralPeerCache(lookupCache)); // HBlink peer list -> the service's lookupCache
 * when a session is up (and again after stop() on a talkgroup switch):
 *   linkManager.start(this, talkgroup, feed);   // HBlink master: FEED_HBLINK, BrandMeister: FEED_SOCKET, else FEED_POLL
 * when the session ends (stopSession) or before a restart:
 *   linkManager.stop();
 * Feed URLs go through ApiClient (pref api_base in bm_prefs sends them to this machine).
 */
public final class RadioLinkManager {
    /** The websocket (frames c / l / i); a failure reconnects after 4 s. */
    public static final int FEED_SOCKET = 0;
    /** The last-heard poll, GET ...?lh=N every 1.5 s. */
    public static final int FEED_POLL = 1;
    /** The HBlink-style status poll of a HBlink master. */
    public static final int FEED_HBLINK = 2;

    public static final String FEED_HOST = "status.example";

    public volatile boolean running;
    public volatile boolean paused;
    public volatile boolean socketOpen;
    public volatile WebSocket socket;

    public final OkHttpClient client;
    /** Takes Boolean: the feed is up / down. */
    public final EventSink connectionSink;
    /** Takes Map<Integer,String> of id to callsign; may be null. */
    public final EventSink nameSink;
    /** Takes RadioMessage. */
    public final EventSink messageSink;
    public final EphemeralPeerCache peerDirectory;

    private Thread pollThread;

    public RadioLinkManager(OkHttpClient client, EventSink connectionSink, EventSink nameSink, EventSink messageSink, EphemeralPeerCache peerDirectory) {
        this.client = client;
        this.connectionSink = connectionSink;
        this.nameSink = nameSink;
        this.messageSink = messageSink;
        this.peerDirectory = peerDirectory;
    }

    /** Starts one feed for talkgroup; a feed already running is stopped first. */
    public synchronized void start(Context context, int talkgroup, int feed) {
        stop();
        ApiClient.ensureHost(context.getSharedPreferences("bm_prefs", Context.MODE_PRIVATE));
        HashSet seen = new HashSet();
        ActiveKeyHolder keys = new ActiveKeyHolder();
        this.paused = false;
        this.running = true;
        if (feed == FEED_SOCKET) {
            String url = ApiClient.rebase("wss://" + FEED_HOST + "/status/ws?tg=" + talkgroup);
            this.socketOpen = true;
            this.socket = this.client.newWebSocket(new Request.Builder().url(url).build(), new BrandmeisterSocketListener(talkgroup, this, url, seen, keys, this.client));
            return;
        }
        Runnable task;
        if (feed == FEED_HBLINK) {
            task = new ActiveSessionPoller(this, ApiClient.buildUrl(FEED_HOST, "/status/hblink"), talkgroup, keys, seen);
        } else {
            task = new StatusPollTask(this, ApiClient.buildUrl(FEED_HOST, "/status/lh"), new LastHeardVersion(), talkgroup, keys, seen);
        }
        this.pollThread = new Thread(task, "RadioLinkFeed");
        this.pollThread.start();
    }

    /** Ends the feed: the socket is closed, a poll thread interrupted, and the link reported down. */
    public synchronized void stop() {
        boolean wasRunning = this.running;
        this.running = false;
        this.socketOpen = false;
        WebSocket ws = this.socket;
        this.socket = null;
        // A normal close (onClosed): cancelling would fail the socket and its listener would
        // schedule a reconnect that a start() right after this one could let through.
        if (ws != null) {
            ws.close(1000, null);
        }
        if (this.pollThread != null) {
            this.pollThread.interrupt();
            this.pollThread = null;
        }
        if (wasRunning) {
            this.connectionSink.invoke(Boolean.FALSE);
        }
    }

    private static final Pattern TAGS = Pattern.compile("<[^>]*>");
    private static final Pattern ENTITY = Pattern.compile("&(?:#(x?)([0-9a-f]+)|(\\w+));", Pattern.CASE_INSENSITIVE);

    /** The text of an HTML table cell: tags dropped, entities decoded, spaces trimmed. */
    public static String cleanCell(String html) {
        if (html == null) {
            return "";
        }
        String text = TAGS.matcher(html).replaceAll("");
        Matcher m = ENTITY.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            String rep;
            String name = m.group(3);
            if (name == null) {
                try {
                    rep = String.valueOf((char) Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10));
                } catch (NumberFormatException e) {
                    rep = "";
                }
            } else {
                switch (name.toLowerCase(java.util.Locale.ROOT)) {
                    case "nbsp": rep = " "; break;
                    case "amp": rep = "&"; break;
                    case "lt": rep = "<"; break;
                    case "gt": rep = ">"; break;
                    case "quot": rep = "\""; break;
                    case "apos": rep = "'"; break;
                    default: rep = ""; break;
                }
            }
            m.appendReplacement(out, Matcher.quoteReplacement(rep));
        }
        m.appendTail(out);
        return out.toString().trim();
    }
}
