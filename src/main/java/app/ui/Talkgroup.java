package app.ui;

/**
 * One channel of the channel list: talkgroup id, name, the dashboard's channel id, the server
 * label and the master it lives on.
 */
public final class Talkgroup {
    public final int id;
    public final String name;
    public final String channelId;
    public final String serverLabel;
    public final String masterHost;
    public final int masterPort;

    public Talkgroup(int id, String name, String channelId, String serverLabel, String masterHost, int masterPort) {
        this.id = id;
        this.name = name;
        this.channelId = channelId;
        this.serverLabel = serverLabel;
        this.masterHost = masterHost;
        this.masterPort = masterPort;
    }
}
