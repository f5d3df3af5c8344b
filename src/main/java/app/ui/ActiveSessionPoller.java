/*
 * Polls an HTTP status endpoint in a loop and turns each JSON reply into callbacks on the owning
 * RadioLinkManager: a connection flag, a map from radio ID to callsign for the peer directory, and
 * RadioMessage events for one talkgroup. The loop runs while owner.running is true. While
 * owner.paused is set it idles in 300 ms steps, and otherwise it waits 1500 ms after every
 * request. The caller supplies the lastActiveKey holder and the seenStops set, and this loop
 * changes both, so one progress or stop event is not sent again on later polls.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveSessionPoller implements Runnable {

    /**
     * The owner's running and paused flags steer the loop; its connectionSink, messageSink and
     * peerDirectory receive the results.
     */
    public final RadioLinkManager owner;
    public final String targetUrl;
    /**
     * Only active and last-heard entries whose "tg" string parses to this number produce messages.
     */
    public final int targetTalkgroup;
    /**
     * Holds "streamId|srcId" of the last progress event sent; it is reset to "" when the active
     * session is missing or on another talkgroup, so a talker who returns triggers a fresh event.
     */
    public final ActiveKeyHolder lastActiveKey;
    /**
     * Keys ("streamId_ts") of stop entries already sent; this loop only adds to the set and never
     * removes from it.
     */
    public final HashSet seenStops;

    public ActiveSessionPoller(RadioLinkManager owner, String targetUrl, int targetTalkgroup, ActiveKeyHolder lastActiveKey, HashSet seenStops) {
        this.owner = owner;
        this.targetUrl = targetUrl;
        this.targetTalkgroup = targetTalkgroup;
        this.lastActiveKey = lastActiveKey;
        this.seenStops = seenStops;
    }

    @Override
    public final void run() {
        RadioLinkManager owner = this.owner;
        String targetUrl = this.targetUrl;
        int targetTalkgroup = this.targetTalkgroup;
        ActiveKeyHolder lastActiveKey = this.lastActiveKey;
        HashSet seenStops = this.seenStops;
        
        // These Kotlin checks throw for a null field before any request is made.
        Intrinsics.checkNotNullParameter(owner, "this$0");
        Intrinsics.checkNotNullParameter(targetUrl, "$targetUrl");
        Intrinsics.checkNotNullParameter(lastActiveKey, "$lastActiveKey");
        Intrinsics.checkNotNullParameter(seenStops, "$seenStops");
        
        // The loop ends when owner.running turns false or when either sleep is interrupted.
        while (owner.running) {
            // While paused no request is made, and the 300 ms sleep takes the place of the 1500 ms
            // one.
            if (owner.paused) {
                try {
                    Thread.sleep(300L);
                    continue;
                } catch (InterruptedException ex) {
                    break;
                }
            }
            try {
                // response.first carries the HTTP status code and response.second the body text.
                HttpResponse response = ApiClient.get(targetUrl);
                
                int code = ((Number) response.first).intValue();
                String body = (String) response.second;
                // A status outside 2xx reports disconnected; parse and network exceptions reach
                // the outer catch, which does the same.
                if (200 <= code && code < 300) {
                    JSONObject root = new JSONObject(body);
                    // A missing "connected_report" counts as false.
                    boolean connectedReport = root.optBoolean("connected_report", false);
                    owner.connectionSink.invoke(connectedReport);
                    
                    JSONArray requireMasters = root.optJSONArray("masters");
                    // The peer map is built only when the reply has a masters array and the owner
                    // has a peer directory.
                    if (requireMasters != null && owner.peerDirectory != null) {
                        HashMap cache = new HashMap();
                        int len = requireMasters.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject master = requireMasters.optJSONObject(i);
                            if (master != null) {
                                JSONArray requirePeers = master.optJSONArray("peers");
                                if (requirePeers != null) {
                                    int lens = requirePeers.length();
                                    for (int j = 0; j < lens; j++) {
                                        JSONObject peer = requirePeers.optJSONObject(j);
                                        if (peer != null) {
                                            int radioId = peer.optInt("radioId", 0);
                                            String callsign = peer.optString("callsign", "");
                                            Intrinsics.checkNotNullExpressionValue(callsign, "optString(...)");
                                            CharSequence trim = StringUtils.trim(callsign);
                                            // Callsigns are trimmed and upper-cased with
                                            // Locale.ROOT, so the result does not depend on the
                                            // device locale; peers with a radioId of 0 or less, or
                                            // with an empty callsign, are skipped.
                                            String uppercase = trim.toString().toUpperCase(Locale.ROOT);
                                            Intrinsics.checkNotNullExpressionValue(uppercase, "toUpperCase(...)");
                                            if (radioId > 0 && uppercase.length() > 0) {
                                                cache.put(radioId, uppercase);
                                                // IDs of nine or more digits are also registered without their last two digits
                                                if (radioId >= 100_000_000) {
                                                    // For example, 310123456 is stored under both
                                                    // 310123456 and 3101234.
                                                    cache.put(radioId / 100, uppercase);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (!cache.isEmpty()) {
                            EphemeralPeerCache pc = owner.peerDirectory;
                            pc.updatePeers(cache);
                        }
                    }

                    JSONObject active = root.optJSONObject("active");
                    if (active != null) {
                        String tgStr = active.optString("tg", "");
                        Intrinsics.checkNotNullExpressionValue(tgStr, "optString(...)");
                        // "tg" arrives as a string; a missing or non-numeric value parses to null
                        // and is handled like another talkgroup.
                        Integer activeTalkgroup = NumberParser.parseIntOrNull(tgStr);
                        if (activeTalkgroup != null && activeTalkgroup.intValue() == targetTalkgroup) {
                            String streamId = active.optString("streamId", "");
                            String srcId = active.optString("srcId", "");
                            // srcCall falls back to srcId when it is absent or blank.
                            String activeCall = active.optString("srcCall", srcId);
                            if (StringUtils.isBlank(activeCall)) {
                                activeCall = srcId;
                            }
                            // Either a new stream from the same talker or a new talker on the same
                            // stream gives a different key.
                            String activeKey = streamId + "|" + srcId;
                            Intrinsics.checkNotNull(srcId);
                            // A Session-Progress is sent only for a non-empty srcId whose key
                            // differs from the last one sent, so a session seen on several polls
                            // in a row produces one event.
                            if (srcId.length() > 0 && !Intrinsics.areEqual(activeKey, lastActiveKey.key)) {
                                lastActiveKey.key = activeKey;
                                // With no streamId the session id becomes "hb_" + srcId, e.g.
                                // "hb_3101234".
                                String sessionId = streamId.length() == 0 ? "hb_" + srcId : streamId;
                                // A slot that is missing or not numeric ends up as 2.
                                Integer slot = NumberParser.parseIntOrNull(active.optString("slot", "2"));
                                // Progress events pass true and 0 in the positions where the stop
                                // event below passes false and the parsed duration.
                                owner.messageSink.invoke(new RadioMessage(
                                   sessionId,
                                   "Session-Progress",
                                   srcId,
                                   activeCall,
                                   "HBlink3",
                                   String.valueOf(targetTalkgroup),
                                   "TG " + targetTalkgroup,
                                   slot != null ? slot.intValue() : 2,
                                   "MASTER-1",
                                   true,
                                   0, 10
                                ));
                            }
                        } else lastActiveKey.key = "";
                    } else lastActiveKey.key = "";

                    // Stop events come from the last_heard list.
                    JSONArray lastHeard = root.optJSONArray("last_heard");
                    if (lastHeard != null) {
                        // At most the first 15 entries are read, walked from the highest index
                        // down, so entry 0 is handled last; with 20 entries end is 14.
                        int end = Math.min(lastHeard.length(), 15) - 1;
                        for (int i = end; -1 < i; i--) {
                            JSONObject entry = lastHeard.optJSONObject(i);
                            if (entry == null) continue;
                            String tgStr2 = entry.optString("tg", "");
                            Intrinsics.checkNotNullExpressionValue(tgStr2, "optString(...)");
                            Integer entryTalkgroup = NumberParser.parseIntOrNull(tgStr2);
                            if (entryTalkgroup == null || entryTalkgroup.intValue() != targetTalkgroup) continue;
                            
                            String streamId2 = entry.optString("streamId", "");
                            // Dedup key is streamId + "_" + ts, e.g. "abc_42"; a missing ts counts
                            // as 0.
                            String entryKey = streamId2 + "_" + entry.optLong("ts", 0L);
                            // The entry is marked seen before the srcId check, so an entry with an
                            // empty srcId is never looked at again.
                            if (seenStops.contains(entryKey)) continue;
                            seenStops.add(entryKey);
                            
                            String destId = entry.optString("srcId", "");
                            String srcCall2 = entry.optString("srcCall", destId);
                            if (StringUtils.isBlank(srcCall2)) srcCall2 = destId;
                            
                            String durStr = entry.optString("dur", "2");
                            Intrinsics.checkNotNullExpressionValue(durStr, "optString(...)");
                            Double durDouble = null;
                            try {
                                // "dur" is parsed only when it matches the decimal pattern;
                                // anything else falls back to 2.
                                if (NumberPatterns.DEFAULT.decimal.matcher(durStr).matches()) {
                                    durDouble = Double.parseDouble(durStr);
                                }
                            } catch (NumberFormatException e3) {
                                durDouble = null;
                            }
                            
                            // The duration is truncated to an int and raised to at least 2: "7.9"
                            // gives 7, "0.5" gives 2 and "abc" gives 2.
                            double d = durDouble != null ? durDouble.doubleValue() : 2.0;
                            int durInt = (int) d;
                            if (durInt < 2) durInt = 2;
                            
                            Intrinsics.checkNotNull(destId);
                            if (destId.length() > 0) {
                                // With no streamId, the dedup key also serves as the session id.
                                String sessionId2 = streamId2.length() == 0 ? entryKey : streamId2;
                                Integer slot2 = NumberParser.parseIntOrNull(entry.optString("slot", "2"));
                                owner.messageSink.invoke(new RadioMessage(
                                   sessionId2,
                                   "Session-Stop",
                                   destId,
                                   srcCall2,
                                   "HBlink3",
                                   String.valueOf(targetTalkgroup),
                                   "TG " + targetTalkgroup,
                                   slot2 != null ? slot2.intValue() : 2,
                                   "MASTER-1",
                                   false,
                                   durInt, 10
                                ));
                            }
                        }
                    }
                } else {
                    owner.connectionSink.invoke(false);
                }
            } catch (Exception ignored) {
                owner.connectionSink.invoke(false);
            }

            try {
                Thread.sleep(1500L);
            } catch (InterruptedException ex2) {
                break;
            }
        }
    }
}
