/*
 * Lazy singleton that reorders a channel list in place by the parsed value of each channel's delay
 * string.
 */
package rapid.vpn.main.util.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rapid.vpn.main.model.Channel;

/**
 * Sorts channels by ping delay, fastest first. A missing or unreadable delay counts as 10000,
 * the value the pingers give an unreachable server.
 */
public class ServerSorter {
    private static ServerSorter instance;

    private ServerSorter() {
    }

    public static ServerSorter getInstance() {
        if (instance == null) {
            instance = new ServerSorter();
        }
        return instance;
    }

    public void sort(ArrayList<Channel> channels) {
        // Collections.sort is stable, so channels with equal delays keep their earlier order.
        Collections.sort(channels, new Comparator<Channel>() {
            @Override
            public int compare(Channel a, Channel b) {
                return Integer.compare(delayOf(a), delayOf(b));
            }
        });
    }

    private static int delayOf(Channel channel) {
        try {
            return Integer.parseInt(channel.getDelayTime());
        } catch (Exception e) {
            // This applies to a null, empty or non-numeric delay: "35", null, "120" sorts to 35,
            // 120, null. A real delay of 10000 ties with these.
            return 10000;
        }
    }
}
