/*
 * Exercises ServerSelector in several ways: it groups the bundled server list, chooses between a
 * manual pick and Smart Connect, and runs the delay-based health checks for channel lists and ping
 * replies. It also checks the delay colour and speed level bounds it shares with
 * ConnectManager.calcSpeedLevel, and the china-first ordering. Before each test, setUp resets
 * ServerManager through Background.reset. The first test calls selectServer and then
 * selectSmartConnect. Both change the selector's own fields and the static
 * AppConfig.smartConnectSelected flag, so the assertions follow that call order.
 */
package rapid.vpn.main.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.Background;
import rapid.vpn.main.model.Channel;

@RunWith(RobolectricTestRunner.class)
public class ServerSelectorTest {
    /**
     * Fetched through getInstance. The tests read its fields selectedServer, manualSelection and
     * smartConnect directly, which only works because this test is in the same package.
     */
    private final ServerSelector selector = ServerSelector.getInstance();

    @Before
    public void setUp() throws Exception {
        Background.reset(ServerManager.class);
    }

    /**
     * Builds channels that differ only in their delay string, kept in the given order. A null
     * argument is passed on to setDelayTime unchanged.
     */
    private static ArrayList<Channel> withDelays(String... delays) {
        ArrayList<Channel> list = new ArrayList<>();
        for (String d : delays) {
            Channel c = new Channel();
            c.setDelayTime(d);
            list.add(c);
        }
        return list;
    }

    /**
     * Each delay becomes an object with a delay_time key. A null gives an empty object, which is a
     * reply with no delay at all.
     */
    private static JSONArray pings(String... delays) throws Exception {
        JSONArray array = new JSONArray();
        for (String d : delays) {
            array.put(d == null ? new JSONObject() : new JSONObject().put("delay_time", d));
        }
        return array;
    }

    /** The bundled list grouped free / VIP by country, a row picked, then Smart Connect clears it. */
    @Test
    public void groupSelectAndSmartConnect() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loading needs a real Activity. The expected countries (us, jp, de free; sg, gb VIP) and
        // their order come from the bundled data, so changing that data changes these assertions.
        selector.refreshServers(activity);
        ArrayList<Channel> free = selector.getFreeServers();
        ArrayList<Channel> vip = selector.getVipServers();
        assertEquals(Arrays.asList("us", "jp", "de"), Arrays.asList(free.get(0).getCountryName(),
                free.get(1).getCountryName(), free.get(2).getCountryName()));
        assertEquals(3, free.size());
        assertEquals(Arrays.asList("sg", "gb"), Arrays.asList(vip.get(0).getCountryName(), vip.get(1).getCountryName()));

        // Picking index 1 marks only that row visible and sets manualSelection. assertSame shows
        // that the selector keeps the list's own object.
        selector.selectServer(free, 1);
        assertSame(free.get(1), selector.selectedServer);
        assertTrue(free.get(1).isVisible() && !free.get(0).isVisible() && selector.manualSelection);
        assertFalse(AppConfig.smartConnectSelected);

        // Smart Connect hides the row picked before and replaces selectedServer with a channel
        // whose city is "Smart Connect" and whose country is "default_country". It sets both the
        // selector's flag and the AppConfig one.
        selector.selectSmartConnect();
        assertFalse(free.get(1).isVisible());
        assertEquals("Smart Connect", selector.selectedServer.getCityInfo());
        assertEquals("default_country", selector.selectedServer.getCountryName());
        assertTrue(AppConfig.smartConnectSelected && selector.smartConnect);
    }

    /** List and ping health: over 2/10 answering in 0-6 ms is bogus, over 8/10 unreachable too; odd values count as unreachable. */
    @Test
    public void listAndPingHealthRules() throws Exception {
        // Null and empty lists are both unhealthy. With ten entries, "over 2/10" means three fast
        // answers fail. The list 6, 0, 50... has two and passes. The list 6, 0, 1... has three and
        // fails, which shows that 6 is inside the fast range.
        assertFalse(selector.isListHealthy(null));
        assertFalse(selector.isListHealthy(new ArrayList<>()));
        assertTrue(selector.isListHealthy(withDelays("6", "0", "50", "60", "70", "80", "90", "100", "110", "120")));
        assertFalse(selector.isListHealthy(withDelays("6", "0", "1", "60", "70", "80", "90", "100", "110", "120")));
        // Unreachable entries here are 10000 and above, null, empty, the fraction 45.6 and the
        // non-number x, which makes 8 of 10, so the list passes. Replacing 7 with 10000 makes 9
        // and fails. 9999 still counts as reachable.
        assertTrue(selector.isListHealthy(withDelays("10000", null, "", "45.6", "x", "10001", "20000", "99999", "7", "9999")));
        assertFalse(selector.isListHealthy(withDelays("10000", null, "", "45.6", "x", "10001", "20000", "99999", "10000", "9999")));

        assertFalse(selector.isPingHealthy(null));
        assertFalse(selector.isPingHealthy(new JSONArray()));
        // Same bounds read from delay_time. The replies 5 and 0 are two fast ones and pass. Adding
        // 3 makes three and fails.
        assertTrue(selector.isPingHealthy(pings("5", "0", "50", "60", "70", "80", "90", "100", "110", "120")));
        assertFalse(selector.isPingHealthy(pings("5", "0", "3", "60", "70", "80", "90", "100", "110", "120")));
        // Two empty objects, "" and 1.5 count as unreachable together with the four 10000s, making
        // 8, so the reply passes. Changing 7 to 10000 makes 9 and fails.
        assertTrue(selector.isPingHealthy(pings(null, null, "", "1.5", "10000", "10000", "10000", "10000", "7", "9999")));
        assertFalse(selector.isPingHealthy(pings(null, null, "", "1.5", "10000", "10000", "10000", "10000", "10000", "9999")));
        // An element that is not a JSON object makes the whole reply unhealthy instead of
        // throwing.
        assertFalse(selector.isPingHealthy(new JSONArray().put("not an object")));
    }

    /** Delay colours and speed levels share the bounds 200 / 500 / 1000; a missing delay is the slowest. */
    @Test
    public void delayColoursAndSpeedLevels() {
        // Each bound is checked on both sides. Up to 200 gives level 3, 201 to 500 level 2, 501 to
        // 999 level 1, and 1000 and above level 0. Here -1 falls in the fastest band, for both
        // colour and level.
        int[] delays = {-1, 0, 200, 201, 500, 501, 999, 1000, 10000};
        int[] colours = {-16531690, -16531690, -16531690, -681437, -681437, -2555856, -2555856, -5454626, -5454626};
        int[] levels = {3, 3, 3, 2, 2, 1, 1, 0, 0};
        for (int i = 0; i < delays.length; i++) {
            assertEquals("colour of " + delays[i], colours[i], selector.getDelayColor(delays[i]));
            Channel c = new Channel();
            c.setDelayTime(String.valueOf(delays[i]));
            assertEquals("level of " + delays[i], levels[i], ConnectManager.getInstance().calcSpeedLevel(c));
        }
        // A Channel with no delay set gets level 0, so a channel without delay data ranks as the
        // slowest.
        assertEquals(0, ConnectManager.getInstance().calcSpeedLevel(new Channel()));
    }

    /** sortChinaServersFirst: china servers first, each group in its old order, a new list; null gives an empty one. */
    @Test
    public void sortPutsChinaServersFirst() {
        // Indices 1 and 3 are flagged as china, so the result must be exactly 1, 3, 0, 2. That is
        // a stable split into two groups, not a sort by delay.
        ArrayList<Channel> list = withDelays("1", "2", "3", "4");
        list.get(1).setChinaServer(true);
        list.get(3).setChinaServer(true);
        ArrayList<Channel> sorted = selector.sortChinaServersFirst(list);
        assertEquals(Arrays.asList(list.get(1), list.get(3), list.get(0), list.get(2)), sorted);
        // A null input gives an empty list instead of throwing.
        assertTrue(selector.sortChinaServersFirst(null).isEmpty());
    }
}
