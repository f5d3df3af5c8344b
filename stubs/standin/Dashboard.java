// Stand-in for the dashboard the app pairs with and is provisioned by (a sign-in service, so a plain stand-in).
// Routes: POST /api/pair/claim {deviceId} -> {deviceToken} once the id is allowed, else 403 {error};
// POST /admin/allow {deviceId} (or allow(id)) allows an id; POST /api/provision (X-Device-Token) -> the account,
// the master on 127.0.0.1 and the channel list of dashboard.json, 403 {error} for a channel needing another account
// (needsAccount in dashboard.json, or refuse(channelId));
// GET /api/online?talkgroup=&deviceId= -> {users:[{deviceId, callsign, dmrId, inTx}]}: provisioned devices on that
// talkgroup that are logged in to the master stand-in, inTx while the master sees a call of theirs.
package standin;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pairs and provisions devices from in-memory state. allow gives each new device id a random token
 * and an account taken round-robin from the config, so the nth device gets account n mod the
 * account count. provision finds the device by its token and records the talkgroup it hands out.
 * online lists devices on that talkgroup whose DMR id equals a logged-in master peer's id or that
 * id divided by 100. The public methods are all synchronized on the dashboard, and any exception
 * inside dispatch becomes a 400 {error}.
 */
public class Dashboard extends Dispatcher {
    private final Master master;
    private final JSONObject config;
    /** The USRP peer's port, handed out as usrpPort. */
    public volatile int usrpPort;
    /** When set, handed out instead of the master's password / the config's dmrMode (a test's wrong password, USRP mode). */
    public volatile String masterPassword, dmrMode;
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Set<String> refused = new HashSet<>();

    private static final class Device {
        final String id;
        final JSONObject account;
        int talkgroup;

        Device(String id, JSONObject account) {
            this.id = id;
            this.account = account;
        }
    }

    public Dashboard(Master master) {
        this.master = master;
        try {
            config = new JSONObject(new String(Files.readAllBytes(
                    Paths.get(System.getProperty("dashboard.config", "stubs/standin/dashboard.json"))), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("dashboard config: " + e.getMessage(), e);
        }
    }

    /** Channel id -> the master host provisioning now names for it (a channel moved to another master). */
    private final Map<String, String> masterHosts = new LinkedHashMap<>();

    public synchronized void moveChannel(String channelId, String masterHost) {
        masterHosts.put(channelId, masterHost);
    }

    /** Allows pairing for this device id (what the dashboard's "allow" does). */
    public synchronized void allow(String deviceId) {
        if (tokens.containsKey(deviceId)) return;
        JSONObject account;
        try {
            account = config.getJSONArray("accounts").getJSONObject(devices.size() % config.getJSONArray("accounts").length());
        } catch (JSONException e) {
            throw new IllegalStateException("dashboard config: " + e.getMessage(), e);
        }
        tokens.put(deviceId, UUID.randomUUID().toString());
        devices.put(deviceId, new Device(deviceId, account));
    }

    /** Marks a channel id as needing another account: provisioning it answers 403 {error}. */
    public synchronized void refuse(String channelId) {
        refused.add(channelId);
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl() == null ? "" : request.getRequestUrl().encodedPath();
        try {
            switch (path) {
                case "/admin/allow":
                    allow(body(request).getString("deviceId"));
                    return json(200, new JSONObject().put("ok", true));
                case "/api/pair/claim": {
                    String id = body(request).optString("deviceId", "");
                    String token = tokens.get(id);
                    return token != null ? json(200, new JSONObject().put("deviceToken", token))
                            : error(403, "Perangkat " + id + " belum diizinkan di Dashboard");
                }
                case "/api/provision":
                    return provision(request);
                case "/api/online":
                    return online(request);
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (Exception e) {
            return error(400, "Permintaan tidak valid: " + e.getMessage());
        }
    }

    private Device byToken(String token) {
        for (Map.Entry<String, String> e : tokens.entrySet()) {
            if (e.getValue().equals(token)) return devices.get(e.getKey());
        }
        return null;
    }

    private MockResponse provision(RecordedRequest request) throws JSONException {
        Device device = byToken(String.valueOf(request.getHeader("X-Device-Token")));
        if (device == null) return error(401, "Token perangkat tidak dikenal");
        JSONObject in = body(request);
        JSONArray channels = config.getJSONArray("channels");
        int talkgroup = in.optInt("talkgroup", config.getInt("talkgroup"));
        String channelId = in.optString("channelId", "");
        if (refused.contains(channelId)) return error(403, "Akun Amatir diperlukan untuk channel ini");
        JSONArray out = new JSONArray();
        String masterHost = "127.0.0.1";
        for (int i = 0; i < channels.length(); i++) {
            JSONObject c = channels.getJSONObject(i);
            String host = masterHosts.containsKey(c.getString("id")) ? masterHosts.get(c.getString("id")) : "127.0.0.1";
            if (c.getString("id").equals(channelId)) {
                if (c.optBoolean("needsAccount")) return error(403, "Akun Amatir diperlukan untuk channel ini");
                talkgroup = c.getInt("tg");
                masterHost = host;
            }
            out.put(new JSONObject().put("tg", c.getInt("tg")).put("name", c.getString("name")).put("id", c.getString("id"))
                    .put("serverLabel", c.getString("serverLabel")).put("masterHost", host).put("masterPort", master.port()));
        }
        device.talkgroup = talkgroup;
        return json(200, new JSONObject()
                .put("callsign", device.account.getString("callsign"))
                .put("dmrId", device.account.getInt("dmrId"))
                .put("masterHost", masterHost)
                .put("masterPort", master.port())
                .put("usrpPort", usrpPort)
                .put("masterPassword", masterPassword != null ? masterPassword : master.password())
                .put("dmrMode", dmrMode != null ? dmrMode : config.getString("dmrMode"))
                .put("essid", config.getInt("essid"))
                .put("talkgroup", talkgroup)
                .put("channelId", channelId)
                .put("channels", out));
    }

    private MockResponse online(RecordedRequest request) throws JSONException {
        int talkgroup = Integer.parseInt(request.getRequestUrl().queryParameter("talkgroup"));
        JSONArray users = new JSONArray();
        for (Device d : devices.values()) {
            int dmrId = d.account.getInt("dmrId");
            if (d.talkgroup != talkgroup || !loggedIn(dmrId)) continue;
            users.put(new JSONObject().put("deviceId", d.id).put("callsign", d.account.getString("callsign"))
                    .put("dmrId", dmrId).put("inTx", transmitting(dmrId)));
        }
        return json(200, new JSONObject().put("users", users));
    }

    private boolean loggedIn(int dmrId) {
        for (Master.Peer p : master.peers()) {
            if (p.id == dmrId || p.id / 100 == dmrId) return true;
        }
        return false;
    }

    private boolean transmitting(int dmrId) {
        for (Master.Call c : master.calls()) {
            if (c.active() && c.src == dmrId) return true;
        }
        return false;
    }

    private static JSONObject body(RecordedRequest request) throws JSONException {
        String text = request.getBody().readUtf8();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private static MockResponse json(int code, JSONObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    private static MockResponse error(int code, String message) {
        try {
            return json(code, new JSONObject().put("error", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
