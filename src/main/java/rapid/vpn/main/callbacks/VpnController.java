package rapid.vpn.main.callbacks;

/**
 * Connection commands: connect, pause and disconnect, none of them returning a result.
 */
public interface VpnController {
    void connect();
    void pause();
    void disconnect();
}
