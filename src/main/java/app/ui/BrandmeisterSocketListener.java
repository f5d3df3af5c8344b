/*
 * Listens on a WebSocket for text frames whose first character picks a format, and pushes what it
 * parses into the shared RadioLinkManager's sinks. A 'c' frame carries HTML from which
 * callsign-to-id names are collected. An 'l' frame carries one log line that opens or closes a
 * live session. An 'i' frame carries an HTML table of past calls that becomes history messages.
 * The connection state goes to link.connectionSink on open, close and failure, and seenKeys and
 * the ActiveKeyHolder are handed on to the StatusPollTask started after a failure.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class BrandmeisterSocketListener extends WebSocketListener {

    public final RadioLinkManager link;
    public final int talkgroup;
    /**
     * Keys of history rows already handled; a row whose key is present is skipped, and the same
     * set is passed on to StatusPollTask.
     */
    public final HashSet seenKeys;
    /**
     * Holds the key of the live session now in progress; it is set on VOICE START and cleared to
     * an empty string on VOICE END.
     */
    public final ActiveKeyHolder keyHolder;
    public final String endpoint;
    public final OkHttpClient client;

    public BrandmeisterSocketListener(int talkgroup, RadioLinkManager link, String endpoint, HashSet seenKeys, ActiveKeyHolder keyHolder, OkHttpClient client) {
        this.link = link;
        this.talkgroup = talkgroup;
        this.seenKeys = seenKeys;
        this.keyHolder = keyHolder;
        this.endpoint = endpoint;
        this.client = client;
    }

    @Override // okhttp3.WebSocketListener
    public final void onClosed(WebSocket webSocket, int code, String reason) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(reason, "reason");
        // Only reports the disconnect; unlike onFailure, it starts no fallback task.
        this.link.connectionSink.invoke(Boolean.FALSE);
    }

    @Override // okhttp3.WebSocketListener
    public final void onFailure(WebSocket webSocket, Throwable th, Response response) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(th, "t");
        this.link.connectionSink.invoke(Boolean.FALSE);
        RadioLinkManager radioLinkManager = this.link;
        // A fallback starts only while the link is still running, so a failure after a stop does
        // not begin polling.
        if (radioLinkManager.running) {
            // The poll task gets this listener's talkgroup, endpoint, client and both pieces of
            // duplicate-tracking state.
            new Thread(new StatusPollTask(this.talkgroup, radioLinkManager, this.endpoint, this.seenKeys, this.keyHolder, this.client)).start();
        }
    }

    @Override // okhttp3.WebSocketListener
    public final void onMessage(WebSocket webSocket, String text) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(text, "text");
        // Frames that arrive after the link stops are dropped, and the length check keeps
        // charAt(0) from failing on an empty frame.
        if (this.link.running && text.length() != 0) {
            // The payload is everything after the one-character type prefix.
            String substring = text.substring(1);
            Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
            char charAt = text.charAt(0);
            if (charAt == 'c') {
                // Without a name sink, the whole 'c' payload is ignored and the regex work is
                // skipped.
                if (this.link.nameSink != null) {
                    HashMap names = new HashMap();
                    // Flag 66 is CASE_INSENSITIVE (2) plus UNICODE_CASE (64).
                    Pattern compile = Pattern.compile(">([A-Z0-9-]{3,12})</font>\\s*</b>\\s*<span[^>]*>\\(Id:\\s*(\\d+)\\)", 66);
                    Intrinsics.checkNotNullExpressionValue(compile, "compile(...)");
                    // Each match captures a callsign of 3 to 12 characters and the number shown
                    // after it as "(Id: n)".
                    Iterator matches = TextPattern.matchAll(new TextPattern(compile), substring).iterator();
                    while (matches.hasNext()) {
                        PatternMatch match = (PatternMatch) matches.next();
                        String callsign = StringUtils.trimText((String) ((GroupList) match.groups()).get(1)).toString().toUpperCase(Locale.ROOT);
                        Intrinsics.checkNotNullExpressionValue(callsign, "toUpperCase(...)");
                        Integer parsedId = NumberParser.parseIntOrNull((String) ((GroupList) match.groups()).get(2));
                        // A missing or unparsable id becomes 0, which the next check rejects.
                        int id = parsedId != null ? parsedId.intValue() : 0;
                        if (id > 0 && callsign.length() > 0) {
                            names.put(id, callsign);
                            // An id of nine or more digits is also stored with its last two digits
                            // dropped, so 510012345 also maps 5100123 to the same callsign.
                            if (id >= 100000000) {
                                names.put(id / 100, callsign);
                            }
                        }
                    }
                    // All names from one frame reach the sink as a single map, and an empty map is
                    // never sent.
                    if (!names.isEmpty()) {
                        this.link.nameSink.invoke(names);
                        return;
                    }
                    return;
                }
                return;
            }
            // Any type other than 'c', 'i' or 'l' is ignored, and 'i' falls through to the table
            // parsing below.
            if (charAt != 'i') {
                if (charAt != 'l') {
                    return;
                }
                boolean voiceStart = StringUtils.containsText(substring, "VOICE START");
                boolean voiceEnd = StringUtils.containsText(substring, "VOICE END");
                // Log lines with neither marker are ignored; when both are present, voiceStart
                // wins below.
                if (voiceStart || voiceEnd) {
                    // For "SUB: 1234567; X1ABC, NAME Time: ..." this gives id 1234567, callsign
                    // X1ABC, and the text after the comma as group 3.
                    Pattern compile2 = Pattern.compile("SUB:\\s*(\\d+)\\s*;\\s*([^,\\r\\n]+)(?:,\\s*([^\\r\\n]+))?");
                    Intrinsics.checkNotNullExpressionValue(compile2, "compile(...)");
                    Matcher matcher = compile2.matcher(substring);
                    Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
                    PatternMatch subMatch = PatternMatch.find(matcher, 0, substring);
                    // Without a SUB field there is no source to report, so the line is dropped.
                    if (subMatch == null) {
                        return;
                    }
                    String sourceId = StringUtils.trimText((String) ((GroupList) subMatch.groups()).get(1)).toString();
                    String callsign = StringUtils.trimText((String) ((GroupList) subMatch.groups()).get(2)).toString().toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(callsign, "toUpperCase(...)");
                    // A blank callsign falls back to the numeric source id.
                    if (StringUtils.isBlankText(callsign)) {
                        callsign = sourceId;
                    }
                    CharSequence charSequence = (CharSequence) ((GroupList) subMatch.groups()).get(3);
                    Pattern compile3 = Pattern.compile("\\s+Time:.*$");
                    Intrinsics.checkNotNullExpressionValue(compile3, "compile(...)");
                    Intrinsics.checkNotNullParameter(charSequence, "input");
                    // Removes a trailing "Time:" part, so "NAME Time: 12:00" leaves "NAME".
                    String replaceAll = compile3.matcher(charSequence).replaceAll("");
                    Intrinsics.checkNotNullExpressionValue(replaceAll, "replaceAll(...)");
                    String name = StringUtils.trimText(replaceAll).toString();
                    Pattern compile4 = Pattern.compile("TS:\\s*(\\d)");
                    Intrinsics.checkNotNullExpressionValue(compile4, "compile(...)");
                    Matcher matcher2 = compile4.matcher(substring);
                    Intrinsics.checkNotNullExpressionValue(matcher2, "matcher(...)");
                    PatternMatch slotMatch = PatternMatch.find(matcher2, 0, substring);
                    String slotText;
                    Integer parsedSlot;
                    int slot;
                    if (slotMatch != null && (slotText = (String) ((GroupList) slotMatch.groups()).get(1)) != null
                            && (parsedSlot = NumberParser.parseIntOrNull(slotText)) != null) {
                        slot = parsedSlot.intValue();
                    } else {
                        // The slot defaults to 2 when no "TS:" digit is found.
                        slot = 2;
                    }
                    Integer parsedSourceId = NumberParser.parseIntOrNull(sourceId);
                    int sourceIdValue = parsedSourceId != null ? parsedSourceId.intValue() : 0;
                    if (sourceIdValue > 0 && callsign.length() > 0) {
                        // The name is published only if the callsign has a non-digit character, so
                        // an id copied into the callsign is never reported as a name; the loop
                        // stops at the first such character.
                        for (int index = 0; index < callsign.length(); index++) {
                            if (!Character.isDigit(callsign.charAt(index))) {
                                EventSink nameSink = this.link.nameSink;
                                if (nameSink != null) {
                                    nameSink.invoke(Collections.singletonMap(Integer.valueOf(sourceIdValue), callsign));
                                }
                                break;
                            }
                        }
                    }
                    if (voiceStart) {
                        String liveKey = "live_".concat(sourceId);
                        // A repeated VOICE START for the session already held is ignored, so one
                        // transmission gives one Session-Progress message.
                        if (Intrinsics.areEqual(liveKey, this.keyHolder.key)) {
                            return;
                        }
                        this.keyHolder.key = liveKey;
                        this.link.messageSink.invoke(new RadioMessage(liveKey, "Session-Progress", sourceId, callsign, name, String.valueOf(this.talkgroup), Formatter.join("TG ", this.talkgroup), slot, "MASTER-1",
                                true, 0, 10));
                        return;
                    }
                    // VOICE END always clears the held key and sends Session-Stop under the same
                    // live_ key, even when no start was seen.
                    this.keyHolder.key = "";
                    this.link.messageSink.invoke(new RadioMessage("live_".concat(sourceId), "Session-Stop", sourceId, callsign, name, String.valueOf(this.talkgroup), Formatter.join("TG ", this.talkgroup), slot, "MASTER-1",
                            false, 2, 10));
                    return;
                }
                return;
            }
            // For an 'i' frame, names and messages are gathered across all rows first and
            // delivered after the loop.
            HashMap rowNames = new HashMap();
            ArrayList messages = new ArrayList();
            TextPattern rowPattern = new TextPattern("<TR\\s+class=[\"']?log[\"']?[^>]*>(.*?)</TR>", SetsKt.setOf(new PatternFlag[]{PatternFlag.IGNORE_CASE, PatternFlag.DOT_MATCHES_ALL}));
            TextPattern cellPattern = new TextPattern("<TD[^>]*>(.*?)</TD>", SetsKt.setOf(new PatternFlag[]{PatternFlag.IGNORE_CASE, PatternFlag.DOT_MATCHES_ALL}));
            Iterator rows = TextPattern.matchAll(rowPattern, substring).iterator();
            while (rows.hasNext()) {
                MatchSequence cells = TextPattern.matchAll(cellPattern, (CharSequence) ((GroupList) ((PatternMatch) rows.next()).groups()).get(1));
                List columns = SequenceCollector.collect(new MatchSequence(cells));
                // Rows with fewer than seven cells are skipped, since cells are read by position.
                if (columns.size() >= 7) {
                    String firstColumn = RadioLinkManager.cleanCell((String) columns.get(0));
                    // The second cell is clipped with a limit of 5 before it goes into the row key
                    // and the message.
                    String shortSecondColumn = TextClipper.clip(5, RadioLinkManager.cleanCell((String) columns.get(1)));
                    String sourceCell = RadioLinkManager.cleanCell((String) columns.get(2));
                    Pattern compile5 = Pattern.compile("\\((\\d+)\\)");
                    Intrinsics.checkNotNullExpressionValue(compile5, "compile(...)");
                    Intrinsics.checkNotNullParameter(sourceCell, "input");
                    Matcher matcher3 = compile5.matcher(sourceCell);
                    Intrinsics.checkNotNullExpressionValue(matcher3, "matcher(...)");
                    PatternMatch idMatch = PatternMatch.find(matcher3, 0, sourceCell);
                    String idText;
                    // A source cell such as "X1ABC (1234567)" gives idText "1234567"; with no
                    // number in parentheses, idText is empty.
                    if (idMatch == null || (idText = (String) ((GroupList) idMatch.groups()).get(1)) == null) {
                        idText = "";
                    }
                    String rowCallsign = StringUtils.trimText(StringUtils.beforeFirst(sourceCell, "(")).toString().toUpperCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(rowCallsign, "toUpperCase(...)");
                    // With no text before "(", the id becomes the callsign, so "(1234567)" gives
                    // callsign "1234567", and the digit check below keeps it out of rowNames.
                    if (rowCallsign.length() <= 0) {
                        rowCallsign = idText;
                    }
                    Integer parsedRowId = NumberParser.parseIntOrNull(idText);
                    int rowId = parsedRowId != null ? parsedRowId.intValue() : 0;
                    if (rowId > 0 && rowCallsign.length() > 0) {
                        int length = rowCallsign.length();
                        for (int index = 0; index < length; index++) {
                            if (!Character.isDigit(rowCallsign.charAt(index))) {
                                rowNames.put(rowId, rowCallsign);
                                break;
                            }
                        }
                    }
                    // The destination is the fourth cell up to any ">>".
                    String destination = StringUtils.trimText(StringUtils.beforeFirst(RadioLinkManager.cleanCell((String) columns.get(3)), ">>")).toString();
                    Integer parsedTalkgroup = NumberParser.parseIntOrNull(RadioLinkManager.cleanCell((String) columns.get(4)));
                    int rowTalkgroup = parsedTalkgroup != null ? parsedTalkgroup.intValue() : 0;
                    String talkgroupName = RadioLinkManager.cleanCell((String) columns.get(5));
                    Integer parsedCount = NumberParser.parseIntOrNull(RadioLinkManager.cleanCell((String) columns.get(6)));
                    // A missing, unparsable or below-1 count is treated as 1.
                    int entryCount = (parsedCount == null || parsedCount.intValue() < 1) ? 1 : parsedCount.intValue();
                    int filterTalkgroup = this.talkgroup;
                    // A talkgroup of 0 or less turns off filtering; otherwise only rows for this
                    // talkgroup pass.
                    if (filterTalkgroup <= 0 || rowTalkgroup == filterTalkgroup) {
                        // The key joins the first cell, the clipped second cell, the id, the
                        // talkgroup and the count, so rows equal in all five fields count as one
                        // call.
                        String rowKey = firstColumn + "_" + shortSecondColumn + "_" + idText + "_" + rowTalkgroup + "_" + entryCount;
                        if (!this.seenKeys.contains(rowKey)) {
                            // The key is recorded before the id/callsign check, so a row with
                            // neither is also never revisited.
                            this.seenKeys.add(rowKey);
                            if (idText.length() > 0 || rowCallsign.length() > 0) {
                                String historyKey = "hbmon_" + rowKey;
                                // The numeric id is preferred as the source, and the callsign is
                                // used only when no id was found.
                                String source = idText.length() == 0 ? rowCallsign : idText;
                                String talkgroupText = String.valueOf(rowTalkgroup);
                                // A blank talkgroup name is replaced by a label that
                                // Formatter.join builds from "TG " and the number.
                                if (StringUtils.isBlankText(talkgroupName)) {
                                    talkgroupName = Formatter.join("TG ", rowTalkgroup);
                                }
                                messages.add(new RadioMessage(historyKey, "Session-Stop", source, rowCallsign, destination, talkgroupText, talkgroupName, 2, "MASTER-1", false, entryCount, 15, shortSecondColumn));
                            }
                        }
                    }
                }
            }
            EventSink nameSink;
            // Names from every row in the frame go out in one map before any message.
            if (!rowNames.isEmpty() && (nameSink = this.link.nameSink) != null) {
                nameSink.invoke(rowNames);
            }
            // At most 15 messages are sent, from index min-1 down to 0, so the table's first row
            // arrives last; with 20 new rows, rows 14 to 0 are sent and rows 15 to 19 are not,
            // though their keys are already in seenKeys.
            int min = Math.min(messages.size(), 15);
            for (int index = min - 1; -1 < index; index--) {
                this.link.messageSink.invoke(messages.get(index));
            }
        }
    }

    @Override // okhttp3.WebSocketListener
    public final void onOpen(WebSocket webSocket, Response response) {
        Intrinsics.checkNotNullParameter(webSocket, "webSocket");
        Intrinsics.checkNotNullParameter(response, "response");
        // Reports the connection as up once the handshake completes.
        this.link.connectionSink.invoke(Boolean.TRUE);
    }
}
