/*
 * Runs in one of two modes, fixed by which constructor built the task. In polling mode it loops
 * while the manager is running, fetching the last-heard API every 1.5 seconds, reporting
 * connection status, publishing an id-to-callsign map, and sending Session-Progress and
 * Session-Stop messages for one talkgroup. In reconnect mode it waits four seconds and then opens
 * a web socket whose listener gets the same talkgroup, URL, client, stop set and key holder. The
 * LastHeardVersion, ActiveKeyHolder and stop set are mutable objects passed in by the caller and
 * carried from poll to poll, so duplicate suppression depends on the same instances being reused.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public final class StatusPollTask implements Runnable {
    // 0 polls the last-heard API, 1 reopens the web socket after a delay
    public final int mode;
    public final RadioLinkManager manager;
    public final String url;
    // LastHeardVersion when polling, OkHttpClient when reconnecting
    public final Object payload;
    public final int talkgroup;
    /**
     * Holds the id_t0 key of the on-air entry last reported for the talkgroup, or "" once the
     * talkgroup is seen idle.
     */
    public final ActiveKeyHolder lastActiveKey;
    /**
     * Holds id_t1 keys of stops already reported; the code here only ever adds to it, so a stop is
     * sent at most once while the same set is in use.
     */
    public final HashSet seenStops;

    /**
     * Builds a polling task (mode 0); run writes newer versions into lastLhv, so the caller's
     * object sees each update.
     */
    public StatusPollTask(RadioLinkManager manager, String url, LastHeardVersion lastLhv, int talkgroup, ActiveKeyHolder lastActiveKey, HashSet seenStops) {
        this.mode = 0;
        this.manager = manager;
        this.url = url;
        this.payload = lastLhv;
        this.talkgroup = talkgroup;
        this.lastActiveKey = lastActiveKey;
        this.seenStops = seenStops;
    }

    /**
     * Builds a reconnect task (mode 1); the parameter order differs from the polling constructor.
     */
    public StatusPollTask(int talkgroup, RadioLinkManager manager, String url, HashSet seenStops, ActiveKeyHolder lastActiveKey, OkHttpClient client) {
        this.mode = 1;
        this.manager = manager;
        this.url = url;
        this.payload = client;
        this.talkgroup = talkgroup;
        this.seenStops = seenStops;
        this.lastActiveKey = lastActiveKey;
    }

    @Override
    public final void run() {
        JSONArray peers;
        switch (this.mode) {
            case 0: {
                RadioLinkManager manager = this.manager;
                String baseUrl = this.url;
                LastHeardVersion lastLhv = (LastHeardVersion) this.payload;
                int tgId = this.talkgroup;
                ActiveKeyHolder lastActiveKey = this.lastActiveKey;
                HashSet seenStops = this.seenStops;
                // The loop ends when running turns false, or when an interrupt arrives during one
                // of the sleeps.
                while (manager.running) {
                    try {
                        // While paused, it rechecks every 300 ms, sends no request and leaves the
                        // reported connection state as it is.
                        if (manager.paused) {
                            Thread.sleep(300L);
                        } else {
                            try {
                                // The lh parameter carries the version kept from the previous
                                // poll; the result is read as a pair of status code and body text.
                                HttpResponse httpResult = ApiClient.get(baseUrl + "?lh=" + lastLhv.version);
                                int responseCode = ((Number) httpResult.first).intValue();
                                String body = (String) httpResult.second;
                                // A non-2xx status reports a lost connection and skips all
                                // parsing, but the 1500 ms wait below still applies.
                                if (!(200 <= responseCode && responseCode < 300)) {
                                    manager.connectionSink.invoke(Boolean.FALSE);
                                } else {
                                    JSONObject jsonObject = new JSONObject(body);
                                    manager.connectionSink.invoke(Boolean.TRUE);
                                    // A missing lhv falls back to the stored version, and only a
                                    // positive value replaces it; for example, with 500 stored, a
                                    // response lhv of 0 leaves 500.
                                    long lhv = jsonObject.optLong("lhv", lastLhv.version);
                                    if (lhv > 0) {
                                        lastLhv.version = lhv;
                                    }
                                    // Collects ids from peers, onair and lh in that order; a later
                                    // put for the same id overwrites an earlier one, so lh
                                    // callsigns win.
                                    HashMap callsignMap = new HashMap();
                                    JSONArray systems = jsonObject.optJSONArray("systems");
                                    if (systems != null) {
                                        int systemCount = systems.length();
                                        for (int i = 0; i < systemCount; i++) {
                                            JSONObject systemObject = systems.optJSONObject(i);
                                            if (systemObject != null && (peers = systemObject.optJSONArray("peers")) != null) {
                                                int peerCount = peers.length();
                                                for (int j = 0; j < peerCount; j++) {
                                                    JSONObject peerObject = peers.optJSONObject(j);
                                                    if (peerObject != null) {
                                                        int peerId = peerObject.optInt("id", 0);
                                                        // Upper-casing uses Locale.ROOT so the result does
                                                        // not depend on the device's language.
                                                        String peerCall = StringExtensions.trim(peerObject.optString("call", "")).toString().toUpperCase(Locale.ROOT);
                                                        if (peerId > 0 && peerCall.length() > 0) {
                                                            callsignMap.put(Integer.valueOf(peerId), peerCall);
                                                            // Large ids are also stored under the id divided by
                                                            // 100; for example, 123456789 is also stored under
                                                            // 1234567 with the same callsign.
                                                            if (peerId >= 100000000) {
                                                                callsignMap.put(Integer.valueOf(peerId / 100), peerCall);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    boolean onAirForTarget = false;
                                    JSONArray onairArray = jsonObject.optJSONArray("onair");
                                    if (onairArray != null) {
                                        int onairCount = onairArray.length();
                                        for (int k = 0; k < onairCount; k++) {
                                            JSONObject onairEntry = onairArray.optJSONObject(k);
                                            if (onairEntry != null) {
                                                int onairId = onairEntry.optInt("id", 0);
                                                String call = StringExtensions.trim(onairEntry.optString("call", "")).toString().toUpperCase(Locale.ROOT);
                                                if (onairId > 0 && call.length() > 0) {
                                                    callsignMap.put(Integer.valueOf(onairId), call);
                                                }
                                                if (onairEntry.optInt("tg", -1) == tgId) {
                                                    onAirForTarget = true;
                                                    String callId = onairId > 0 ? String.valueOf(onairId) : "";
                                                    // t0 is truncated to whole units; for example, id
                                                    // 3100001 with t0 123.9 gives "3100001_123".
                                                    String newKey = callId + "_" + ((long) onairEntry.optDouble("t0", 0.0));
                                                    // Sends only when the entry has a positive id and
                                                    // its key differs from the last one, so a
                                                    // transmission seen on many polls is announced once.
                                                    // With several matching entries in one response,
                                                    // each new key replaces the previous one.
                                                    if (callId.length() > 0 && !newKey.equals(lastActiveKey.key)) {
                                                        lastActiveKey.key = newKey;
                                                        String shownCall = call;
                                                        // When the callsign is blank, the numeric id is
                                                        // shown instead.
                                                        if (StringExtensions.isBlank(shownCall)) {
                                                            shownCall = callId;
                                                        }
                                                        String name = StringExtensions.trim(onairEntry.optString("name", "")).toString();
                                                        // The fallback "TG <tgId>" is used both when tgname
                                                        // is absent and when it is blank.
                                                        String tgName = onairEntry.optString("tgname", "TG " + tgId);
                                                        if (StringExtensions.isBlank(tgName)) {
                                                            tgName = "TG " + tgId;
                                                        }
                                                        // Progress messages carry true and a duration of 0,
                                                        // whereas stop messages carry false and a measured
                                                        // duration; the timeslot defaults to 2.
                                                        manager.messageSink.invoke(new RadioMessage("dmrid_" + newKey, "Session-Progress", callId, shownCall, name, String.valueOf(tgId), tgName,
                                                            onairEntry.optInt("ts", 2), "DMRID", true, 0, 10));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Resetting the key when the talkgroup is idle means the same
                                    // id_t0 key would be announced again if it reappeared later.
                                    if (!onAirForTarget) {
                                        lastActiveKey.key = "";
                                    }
                                    // lh is read twice: this pass adds callsigns from every entry,
                                    // and the pass below turns matching entries into stop
                                    // messages.
                                    JSONArray lh = jsonObject.optJSONArray("lh");
                                    if (lh != null) {
                                        int lhCount = lh.length();
                                        for (int i = 0; i < lhCount; i++) {
                                            JSONObject session = lh.optJSONObject(i);
                                            if (session != null) {
                                                int sessionId = session.optInt("id", 0);
                                                String sessionCall = StringExtensions.trim(session.optString("call", "")).toString().toUpperCase(Locale.ROOT);
                                                if (sessionId > 0 && sessionCall.length() > 0) {
                                                    callsignMap.put(Integer.valueOf(sessionId), sessionCall);
                                                }
                                            }
                                        }
                                    }
                                    // An empty map is never published, and nothing is sent when
                                    // nameSink is null.
                                    if (!callsignMap.isEmpty()) {
                                        EventSink callsignSink = manager.nameSink;
                                        if (callsignSink != null) {
                                            callsignSink.invoke(callsignMap);
                                        }
                                    }
                                    if (lh != null) {
                                        // Only the first 25 entries are checked, walked from the
                                        // highest index down; 40 entries give indices 24 to 0, and
                                        // an empty array gives -1, so the loop is skipped.
                                        int lastIndex = Math.min(lh.length(), 25) - 1;
                                        for (int i = lastIndex; i > -1; i--) {
                                            JSONObject entry = lh.optJSONObject(i);
                                            if (entry != null && entry.optInt("tg", -1) == tgId) {
                                                String stopId = entry.optInt("id", 0) > 0 ? String.valueOf(entry.optInt("id", 0)) : "";
                                                if (stopId.length() > 0) {
                                                    // The stop key pairs the id with truncated t1; for
                                                    // example, id 3100001 with t1 456.7 gives
                                                    // "3100001_456".
                                                    String stopKey = stopId + "_" + ((long) entry.optDouble("t1", 0.0));
                                                    if (!seenStops.contains(stopKey)) {
                                                        seenStops.add(stopKey);
                                                        String stopCall = StringExtensions.trim(entry.optString("call", "")).toString().toUpperCase(Locale.ROOT);
                                                        // dur is truncated and kept at least 1: a missing
                                                        // dur gives 1, 0.4 gives 0 and then 1, and 12.8
                                                        // gives 12.
                                                        int wholeDuration = (int) entry.optDouble("dur", 1.0);
                                                        int duration = wholeDuration < 1 ? 1 : wholeDuration;
                                                        if (StringExtensions.isBlank(stopCall)) {
                                                            stopCall = stopId;
                                                        }
                                                        String stopName = StringExtensions.trim(entry.optString("name", "")).toString();
                                                        String stopTgName = entry.optString("tgname", "TG " + tgId);
                                                        if (StringExtensions.isBlank(stopTgName)) {
                                                            stopTgName = "TG " + tgId;
                                                        }
                                                        manager.messageSink.invoke(new RadioMessage("dmrid_" + stopKey, "Session-Stop", stopId, stopCall, stopName, String.valueOf(tgId), stopTgName, entry.optInt("ts", 2), "DMRID", false, duration, 10));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e2) {
                                // Any failure here, whether network, JSON or a sink, reports a
                                // lost connection; the loop keeps going on the next cycle.
                                manager.connectionSink.invoke(Boolean.FALSE);
                            }
                            // This wait follows every unpaused cycle, successful or not.
                            Thread.sleep(1500L);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt during either sleep ends the task quietly.
                        return;
                    }
                }
                return;
            }
            default: {
                RadioLinkManager manager = this.manager;
                String wsUrl = this.url;
                int tgId = this.talkgroup;
                OkHttpClient client = (OkHttpClient) this.payload;
                HashSet seenStops = this.seenStops;
                ActiveKeyHolder lastActiveKey = this.lastActiveKey;
                try {
                    // After the delay, the socket is opened only if the manager is still running
                    // and socketOpen is still set; otherwise the task ends without connecting. The
                    // new listener reuses the stop set and key holder, so duplicate suppression
                    // carries over to the new socket, and the returned socket replaces
                    // manager.socket.
                    Thread.sleep(4000L);
                    if (manager.running && manager.socketOpen) {
                        manager.socket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), new BrandmeisterSocketListener(tgId, manager, wsUrl, seenStops, lastActiveKey, client));
                        return;
                    }
                    return;
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
