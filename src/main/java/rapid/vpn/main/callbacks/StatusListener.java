/*
 * Callbacks that receive a state string with a message, or an integer error code.
 */
package rapid.vpn.main.callbacks;

public interface StatusListener {
    void onStatusChanged(String state, String message);
    void onErrorCode(int code);
}
