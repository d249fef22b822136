package rapid.vpn.main.callbacks;

/**
 * Three connection states, each reported through its own no-argument method.
 */
public interface ConnectionListener {
    void onConnected();
    void onDisconnected();
    void onConnecting();
}
