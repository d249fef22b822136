/*
 * A single shared holder for the latest in and out byte counts and the profile name of the running
 * connection.
 */
package rapid.vpn.main.control;

/**
 * The traffic totals of the current connection, as last reported by the VPN engine.
 */
public class ConnectStats {

    private static ConnectStats instance;

    private long bytesIn = 0;
    private long bytesOut = 0;
    private String profile = "";

    private ConnectStats() {
    }

    public static ConnectStats getInstance() {
        if (instance == null) {
            instance = new ConnectStats();
        }
        return instance;
    }

    /**
     * Each report replaces the totals rather than adding to them. The method is synchronized so
     * the three fields change together.
     */
    public synchronized void updateTraffic(long in, long out, String profile) {
        this.bytesIn = in;
        this.bytesOut = out;
        this.profile = profile;
    }
}
