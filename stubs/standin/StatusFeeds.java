// Stand-in for the network's status feeds, served from what the Master stand-in sees (peers logged in,
// calls started and ended): the dashboard websocket (/status/ws, text frames 'c' callsign table,
// 'l' live VOICE START / END lines, 'i' last-heard log rows), the last-heard poll (/status/lh?lh=N, JSON)
// and the HBlink-style poll (/status/hblink, JSON). setOnline(false) takes the feeds down.
package standin;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A daemon pusher thread wakes every 100 ms, copies the open-socket map under its lock, and
 * compares master.calls() with the announced map, so that each call gets one START line and one
 * END line, and a call that ended before it was first seen gets both in the same pass. Those lines
 * go only to sockets whose talkgroup is 0 or below, or equals the call's dst, and a fresh callsign
 * table goes to every socket when an unseen id appears. The pusher thread alone touches announced
 * and names, while dispatch and setOnline share the sockets map under its lock. Each socket is
 * added only after its opening table and log frames are sent, and the polls rebuild their JSON
 * from master on every request. shutdown() stops the pusher thread.
 */
public class StatusFeeds extends Dispatcher {

    private final Master master;
    private volatile boolean online = true;
    /** Open websockets and the talkgroup each asked for (?tg=N; 0 = all). */
    private final Map<WebSocket, Integer> sockets = new HashMap<>();
    private final Map<Master.Call, Boolean> announced = new HashMap<>(); // call -> end announced
    private final Set<String> names = new HashSet<>();
    private final Thread pusher;
    private volatile boolean running = true;

    public StatusFeeds(Master master) {
        this.master = master;
        pusher = new Thread(this::push, "standin-status-ws");
        pusher.setDaemon(true);
        pusher.start();
    }

    /** false: open websockets are dropped, new ones and polls get 503; true: served again. */
    public void setOnline(boolean online) {
        this.online = online;
        if (!online) {
            List<WebSocket> open;
            synchronized (sockets) {
                open = new ArrayList<>(sockets.keySet());
                sockets.clear();
            }
            for (WebSocket ws : open) drop(ws);
        }
    }

    public boolean isOnline() { return online; }

    /** Number of websockets open now. */
    public int openSockets() {
        synchronized (sockets) {
            return sockets.size();
        }
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? "" : request.getRequestUrl().encodedPath();
        if (!path.startsWith("/status/")) return new MockResponse().setResponseCode(404);
        if (!online) return new MockResponse().setResponseCode(503).setBody("feed down");
        switch (path) {
            case "/status/ws":
                int tg = intParam(request, "tg", 0);
                return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket ws, Response response) {
                        ws.send("c" + callsignTable());
                        ws.send("i" + logRows(tg));
                        synchronized (sockets) {
                            sockets.put(ws, tg);
                        }
                    }

                    @Override
                    public void onClosing(WebSocket ws, int code, String reason) {
                        forget(ws);
                        ws.close(1000, null);
                    }

                    @Override
                    public void onFailure(WebSocket ws, Throwable t, Response response) {
                        forget(ws);
                    }
                });
            case "/status/lh":
            case "/status/hblink":
                try {
                    return json(path.equals("/status/lh") ? lastHeard() : hblink());
                } catch (JSONException e) {
                    return new MockResponse().setResponseCode(500);
                }
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    @Override
    public void shutdown() {
        running = false;
        pusher.interrupt();
    }

    // ── websocket ──

    /**
     * Drops the connection without a close handshake, so the client sees a failure as when a feed goes
     * away. The server side of MockWebServer has no call to cancel: close the socket under it instead.
     */
    private static void drop(WebSocket ws) {
        try {
            java.lang.reflect.Field f = RealWebSocket.class.getDeclaredField("streams");
            f.setAccessible(true);
            RealWebSocket.Streams streams = (RealWebSocket.Streams) f.get(ws);
            if (streams != null) streams.getSource().close();
        } catch (ReflectiveOperationException | IOException e) {
            ws.close(1001, "feed down");
        }
    }

    private void forget(WebSocket ws) {
        synchronized (sockets) {
            sockets.remove(ws);
        }
    }

    /** Sends 'l' lines for calls that started or ended and a 'c' table when new callsigns appear. */
    private void push() {
        while (running) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            Map<WebSocket, Integer> open;
            synchronized (sockets) {
                open = new HashMap<>(sockets);
            }
            List<String> lines = new ArrayList<>();
            List<Integer> lineTgs = new ArrayList<>();
            for (Master.Call c : master.calls()) {
                Boolean endSent = announced.get(c);
                boolean ended = !c.active();
                if (endSent == null) lines.add(liveLine(c, true));
                if (endSent == null) lineTgs.add(c.dst);
                if (ended && !Boolean.TRUE.equals(endSent)) {
                    lines.add(liveLine(c, false));
                    lineTgs.add(c.dst);
                }
                announced.put(c, ended);
            }
            Set<String> now = new HashSet<>(callsigns().keySet().stream().map(String::valueOf).toList());
            boolean newNames = !names.containsAll(now);
            names.addAll(now);
            for (Map.Entry<WebSocket, Integer> e : open.entrySet()) {
                if (newNames) e.getKey().send("c" + callsignTable());
                for (int i = 0; i < lines.size(); i++) {
                    if (e.getValue() <= 0 || e.getValue().equals(lineTgs.get(i))) e.getKey().send(lines.get(i));
                }
            }
        }
    }

    private static String liveLine(Master.Call c, boolean start) {
        String call = c.callsign.isEmpty() ? String.valueOf(c.src) : c.callsign;
        return "l" + (start ? "VOICE START" : "VOICE END") + " TS: " + c.slot + " SUB: " + c.src + "; " + call;
    }

    private String callsignTable() {
        StringBuilder sb = new StringBuilder("<table>");
        for (Map.Entry<Integer, String> e : callsigns().entrySet()) {
            sb.append("<tr><td><b><font color=\"#000\">").append(e.getValue()).append("</font></b> <span class=\"id\">(Id: ")
                    .append(e.getKey()).append(")</span></td></tr>");
        }
        return sb.append("</table>").toString();
    }

    /** Rows of ended calls, newest first (at most 15). */
    private String logRows(int tg) {
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.ROOT);
        StringBuilder sb = new StringBuilder("<table>");
        int n = 0;
        for (Master.Call c : newestFirst(master.calls())) {
            if (c.active() || (tg > 0 && c.dst != tg) || n++ >= 15) continue;
            String call = c.callsign.isEmpty() ? "" : c.callsign;
            sb.append("<TR class=\"log\"><TD>").append(date.format(new Date(c.start))).append("</TD><TD>")
                    .append(time.format(new Date(c.start))).append("</TD><TD>").append(call).append(" (").append(c.src)
                    .append(")</TD><TD>&gt;&gt; TG ").append(c.dst).append("</TD><TD>").append(c.dst)
                    .append("</TD><TD>TG ").append(c.dst).append("</TD><TD>").append(Math.max(1, Math.round(c.seconds())))
                    .append("</TD></TR>");
        }
        return sb.append("</table>").toString();
    }

    // ── polls ──

    private JSONObject lastHeard() throws JSONException {
        JSONObject root = new JSONObject();
        JSONArray peers = new JSONArray();
        for (Map.Entry<Integer, String> e : callsigns().entrySet())
            peers.put(new JSONObject().put("id", e.getKey()).put("call", e.getValue()));
        root.put("lhv", master.changes());
        root.put("systems", new JSONArray().put(new JSONObject().put("peers", peers)));
        JSONArray onair = new JSONArray();
        JSONArray lh = new JSONArray();
        for (Master.Call c : newestFirst(master.calls())) {
            JSONObject o = new JSONObject().put("id", c.src).put("call", c.callsign).put("tg", c.dst)
                    .put("name", "").put("tgname", "TG " + c.dst).put("ts", c.slot);
            if (c.active()) {
                onair.put(o.put("t0", c.start / 1000.0));
            } else if (lh.length() < 25) {
                lh.put(o.put("t0", c.start / 1000.0).put("t1", c.end / 1000.0).put("dur", c.seconds()));
            }
        }
        return root.put("onair", onair).put("lh", lh);
    }

    private JSONObject hblink() throws JSONException {
        JSONObject root = new JSONObject();
        List<Master.Peer> peers = master.peers();
        JSONArray list = new JSONArray();
        for (Master.Peer p : peers) list.put(new JSONObject().put("radioId", p.id).put("callsign", p.callsign));
        root.put("connected_report", !peers.isEmpty());
        root.put("masters", new JSONArray().put(new JSONObject().put("peers", list)));
        JSONArray heard = new JSONArray();
        for (Master.Call c : newestFirst(master.calls())) {
            if (c.active()) {
                if (!root.has("active")) {
                    root.put("active", new JSONObject().put("tg", String.valueOf(c.dst)).put("streamId", String.valueOf(c.streamId))
                            .put("srcId", String.valueOf(c.src)).put("srcCall", c.callsign).put("slot", String.valueOf(c.slot)));
                }
            } else if (heard.length() < 15) {
                heard.put(new JSONObject().put("tg", String.valueOf(c.dst)).put("streamId", String.valueOf(c.streamId))
                        .put("ts", c.end / 1000).put("srcId", String.valueOf(c.src)).put("srcCall", c.callsign)
                        .put("dur", String.format(Locale.ROOT, "%.1f", c.seconds())).put("slot", String.valueOf(c.slot)));
            }
        }
        return root.put("last_heard", heard);
    }

    // ── helpers ──

    /** id -> callsign from the logged-in peers and the calls seen. */
    private Map<Integer, String> callsigns() {
        Map<Integer, String> out = new HashMap<>();
        for (Master.Peer p : master.peers()) if (!p.callsign.isEmpty()) out.put(p.id, p.callsign);
        for (Master.Call c : master.calls()) if (!c.callsign.isEmpty()) out.put(c.src, c.callsign);
        return out;
    }

    private static List<Master.Call> newestFirst(List<Master.Call> calls) {
        List<Master.Call> out = new ArrayList<>(calls);
        java.util.Collections.reverse(out);
        return out;
    }

    private static MockResponse json(JSONObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString());
    }

    private static int intParam(RecordedRequest r, String name, int dflt) {
        String v = r.getRequestUrl() == null ? null : r.getRequestUrl().queryParameter(name);
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
