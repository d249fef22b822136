/*
 * Connection-state helpers: whether ads apply to the current VIP level, resetting the global
 * VpnState to idle, and turning a channel's delay into a speed level from 0 to 3.
 */
package rapid.vpn.main.control;

import rapid.vpn.main.model.Channel;
import rapid.vpn.main.util.VpnState;

/**
 * 连接状态与服务器速度等级
 */
public class ConnectManager {

    private static ConnectManager instance;

    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        if (instance == null) {
            instance = new ConnectManager();
        }
        return instance;
    }

    /**
     * Ads (and paying) are for users below VIP level 100, the same rule as AdController.showFullAd.
     */
    public boolean isAdEnabled() {
        // True for every level except exactly 100, so 0 and any other value both count as ad
        // users.
        return NetControl.getInstance().getVipLevel() != 100;
    }

    public void disableState() {
        // 0 is the idle state. MainActivity sets 1 when a connection is up.
        VpnState.state = 0;
    }

    /**
     * Speed level from the channel's delay, on ServerSelector.getDelayColor's bounds: 3 for 200 ms
     * and below, 2 up to 500, 1 below 1000, 0 otherwise (a missing delay counts as 10000).
     */
    public int calcSpeedLevel(Channel channel) {
        int delay;
        try {
            // A null channel, a null delay, or text such as "abc" throws here and falls back to
            // 10000.
            delay = Integer.parseInt(channel.getDelayTime());
        } catch (Exception e) {
            delay = 10000;
        }
        // Worked values: "350" gives 2, "999" gives 1, and "1000" gives 0.
        if (delay <= 200) {
            return 3;
        } else if (delay <= 500) {
            return 2;
        } else if (delay < 1000) {
            return 1;
        }
        return 0;
    }
}
