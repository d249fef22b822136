package rapid.vpn.main.callbacks;

/**
 * Three connection states and three ad outcomes, each reported through its own no-argument method.
 */
public interface ConnectionListener {
    void onConnected();
    void onDisconnected();
    void onConnecting();
    void onRewardEarned();
    void onRewardNotEarned();
    void onAdClosed();
}
