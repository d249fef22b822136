package rapid.vpn.main.callbacks;

/**
 * Three ad outcomes, each reported through its own no-argument method.
 */
public interface ConnectionListener {
    void onRewardEarned();
    void onRewardNotEarned();
    void onAdClosed();
}
