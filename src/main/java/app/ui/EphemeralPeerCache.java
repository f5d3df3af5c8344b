package app.ui;

import java.util.Map;

/**
 * Takes the peers a HBlink master reports (id to callsign) into the directory it was made with
 * (the service's lookupCache), where later calls find their callsigns.
 */
public final class EphemeralPeerCache {
    public final Map directory;

    public EphemeralPeerCache(Map directory) {
        this.directory = directory;
    }

    public void updatePeers(Map peers) {
        this.directory.putAll(peers);
    }
}
