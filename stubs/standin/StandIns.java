// Stand-in for every server the app talks to, on 127.0.0.1: one HTTP server (okhttp MockWebServer) that
// chains the dashboard (pairing / provisioning), the update host and the network's status feeds, plus
// the Homebrew master (UDP) and the USRP peer (UDP). Used by the tests and by the start command.
// POST /admin/call {src, callsign, talkgroup, seconds}: another station's call, sent by the master to every
// logged-in peer and by the USRP peer to its registered clients, in a background thread.
package standin;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class StandIns implements Closeable {

    public final MockWebServer http = new MockWebServer();
    public final Master master;
    public final UsrpPeer usrp;
    public final Dashboard dashboard;
    public final UpdateHost updates;
    public final StatusFeeds feeds;
    private final List<Dispatcher> chain;

    private StandIns(int httpPort, int masterPort, int usrpPort, String masterPassword) throws IOException {
        master = new Master(masterPort, masterPassword);
        usrp = new UsrpPeer(usrpPort);
        dashboard = new Dashboard(master);
        dashboard.usrpPort = usrp.port();
        updates = new UpdateHost();
        feeds = new StatusFeeds(master);
        chain = Arrays.asList(dashboard, updates, feeds);
        http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                if (request.getRequestUrl() != null && request.getRequestUrl().encodedPath().equals("/admin/call")) return call(request);
                MockResponse last = new MockResponse().setResponseCode(404);
                for (Dispatcher d : chain) {
                    MockResponse r = d.dispatch(request);
                    if (r != null && !isNotFound(r)) return r;
                }
                return last;
            }
        });
        http.start(InetAddress.getByName("127.0.0.1"), httpPort);
    }

    /** Starts all stand-ins on 127.0.0.1; a port of 0 picks a free one. */
    public static StandIns start(int httpPort, int masterPort, int usrpPort, String masterPassword) throws IOException {
        return new StandIns(httpPort, masterPort, usrpPort, masterPassword);
    }

    /** "http://127.0.0.1:port": the value of the api_base setting. */
    public String httpBase() {
        return "http://127.0.0.1:" + http.getPort();
    }

    private MockResponse call(RecordedRequest request) {
        try {
            JSONObject in = new JSONObject(request.getBody().readUtf8());
            int src = in.getInt("src"), talkgroup = in.getInt("talkgroup");
            String callsign = in.optString("callsign", "");
            long ms = Math.round(in.optDouble("seconds", 2) * 1000);
            UdpServer.daemon("admin-call", () -> {
                try {
                    // one AMBE frame of level 3000 (the vocoder stand-in keeps a frame's level); voice bursts are 60 ms
                    byte[] ambe = {0x0B, (byte) 0xB8, 0, 0, 0, 0, 0, 0, 0};
                    for (Master.Peer p : master.peers()) master.sendStream(p.id, src, callsign, talkgroup, (int) (ms / 60), ambe);
                    if (!usrp.clients().isEmpty()) usrp.sendOver(src, callsign, UsrpPeer.tone((int) (ms / 20), 8000));
                } catch (InterruptedException | IllegalStateException ignored) {
                    // stopped, or a peer logged out meanwhile
                }
            });
            return new MockResponse().setBody("{\"ok\":true}");
        } catch (JSONException e) {
            return new MockResponse().setResponseCode(400).setBody("{\"error\":" + JSONObject.quote(e.getMessage()) + "}");
        }
    }

    static boolean isNotFound(MockResponse r) {
        String[] status = r.getStatus().split(" ");
        return status.length > 1 && status[1].equals("404");
    }

    @Override
    public void close() {
        feeds.shutdown();
        try {
            http.shutdown();
        } catch (IOException ignored) {
        }
        master.close();
        usrp.close();
    }

    /** Usage: StandIns [httpPort masterPort usrpPort masterPassword] (defaults 18080 62035 34001 passw0rd). */
    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        int masterPort = args.length > 1 ? Integer.parseInt(args[1]) : 62035;
        int usrpPort = args.length > 2 ? Integer.parseInt(args[2]) : 34001;
        String password = args.length > 3 ? args[3] : "passw0rd";
        StandIns s = start(httpPort, masterPort, usrpPort, password);
        Runtime.getRuntime().addShutdownHook(new Thread(s::close));
        System.out.println("stand-ins on 127.0.0.1: http " + s.httpBase() + "  master udp " + s.master.port()
                + "  usrp udp " + s.usrp.port() + "  (api_base=" + s.httpBase() + ")");
        System.out.flush();
        Thread.currentThread().join();
    }
}
