/*
 * Callbacks through which the VPN layer drives a screen's connect and disconnect handling.
 */
package rapid.vpn.main.callbacks;

/**
 * Connection commands connect and disconnect, and onConnected once the VPN is up, none of them returning a result.
 */
public interface VpnCallback {
    void connect();
    void onConnected();
    void disconnect();
}
