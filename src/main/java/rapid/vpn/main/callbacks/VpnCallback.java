package rapid.vpn.main.callbacks;

/**
 * Connection commands: connect, pause and disconnect, none of them returning a result.
 */
public interface VpnCallback {
    void connect();
    void pause();
    void disconnect();
}
