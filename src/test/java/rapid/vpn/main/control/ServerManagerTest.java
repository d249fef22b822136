/*
 * Tests ServerManager's server-list life cycle against a local ApiServer serving files from
 * stubs/server/data. It covers fetching, decoding and caching the list, choosing the bundled list
 * by SIM country code, falling back between cache and bundle, picking a recommended server, and
 * pinging hosts. setUp clears the ServerManager and NetControl singletons, marks the VPN as
 * stopped, points ServerUrls at a fresh server and sets send_speedy to 1. The cache is
 * net_data_key in net_data_file, holding the Base64 of the JSON list, so the cache helper can seed
 * it directly. Pings and their reports run in the background, so tests wait with Background.await.
 */
package rapid.vpn.main.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Base64;

import apiserver.ApiServer;

import app.vpn.VpnController;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.Background;
import rapid.vpn.main.model.Channel;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.util.assets.AssetConfigReader;

@RunWith(RobolectricTestRunner.class)
public class ServerManagerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences netData = ctx.getSharedPreferences("net_data_file", 0);
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Background.reset(ServerManager.class, NetControl.class);
        VpnController.isRunning = false;
        AppConfig.autoConnect = true;
        AppConfig.country = "";
        server = ApiServer.start(0, new File("stubs/server/data"));
        ServerUrls.getInstance().setBaseUrl(server.baseUrl());
        NetControl.getInstance().config.parseFrom(new JSONObject().put("send_speedy", 1));
    }

    @After
    public void tearDown() {
        server.stop();
        NetControl.getInstance().setVipLevel(0);
        AppConfig.country = "";
    }

    /** A server list in the protocol's encoding, as the cache holds it. */
    private void cache(String json) {
        // commit writes synchronously, so the value is stored before the next getServerList or
        // loadServers call reads it.
        netData.edit().putString("net_data_key", Base64.encodeToString(json.getBytes(), Base64.NO_WRAP)).commit();
    }

    /**
     * is_vip 1 marks a VIP-only server, which getRecommendedServer skips below VIP level 100.
     */
    private static String channel(int id, String country, String host, int vip) {
        return "{\"id\":" + id + ",\"country\":\"" + country + "\",\"host\":\"" + host + "\",\"is_vip\":" + vip + "}";
    }

    /** V1/server_new decoded, applied and cached; the list pinged with the system ping; results to V1/speed. */
    @Test
    public void requestServerListDecodesCachesAndPings() throws Exception {
        ServerManager manager = ServerManager.getInstance();
        manager.requestServerList(ctx);
        // The request runs off the main thread, and a non-empty cached value is the sign that the
        // reply was decoded and stored.
        Background.await(() -> !netData.getString("net_data_key", "").isEmpty());
        ArrayList<Channel> list = manager.getServerList(ctx);
        assertEquals(5, list.size());
        assertEquals(1, manager.findServerByHost("127.0.0.4").getVipLevel());
        assertEquals("aes-256-cfb", AppConfig.method);
        assertEquals("local-test", AppConfig.password);

        // the handler starts pingServers; each loopback host answers in well under a millisecond
        // (>= 5: a splash of an earlier test may still be pinging the same five hosts and report here too)
        Background.await(() -> server.speeds().size() >= 5 && list.stream().allMatch(c -> c.getSpeedLevel() == 3));
        for (Channel c : list) {
            // A loopback round trip comes out as delay "0", and speed level 3 is the value the
            // await above waits for.
            assertEquals("0", c.getDelayTime());
        }
        JSONObject record = server.speeds().get(0);
        assertEquals("0", record.opt("delay_time"));
        assertTrue(record.has("min_delay") && record.has("mdev_delay") && record.has("host"));
        // all five under 7 ms: the health rule refuses to keep them locally
        assertEquals("", ctx.getSharedPreferences("local_ping_file", 0).getString("local_ping_key", ""));

        // the next start reads the cached list (still encoded)
        Background.reset(ServerManager.class);
        // Resetting only ServerManager makes getServerList rebuild from the stored net_data_key.
        // The fifth host proves the cache holds all five entries in their original order.
        assertEquals("127.0.0.5", ServerManager.getInstance().getServerList(ctx).get(4).getHost());
    }

    /** The bundled list: the SIM's MCC file first, else its region's file (setting the area), else "other". */
    @Test
    public void loadServerConfigPicksFileBySimMcc() {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // area is cleared once, not between cases, so after the 23415 case sets "europe" it stays
        // "europe" for the cases that pick "other".
        AppConfig.area = "";
        // {SIM operator, expected file, AppConfig.area after}; 440 is also an Asian MCC, 44 is too short
        String[][] cases = {{"44010", "jp", ""}, {"23415", "europe", "europe"}, {"99901", "other", "europe"},
                {"", "other", "europe"}, {"44", "other", "europe"}};
        for (String[] c : cases) {
            shadowOf(tm).setSimOperator(c[0]);
            // The returned text is compared with the asset file this SIM operator should select,
            // and the operator string is used as the failure message.
            assertEquals(c[0], AssetConfigReader.getInstance().readText(ctx, "config/server/" + c[1] + ".txt"),
                    ServerManager.getInstance().loadServerConfig(ctx));
            assertEquals(c[0], c[2], AppConfig.area);
        }
    }

    /** loadServers: the bundled list without a cache, the cache when there is one, a failed list keeps the old. */
    @Test
    public void loadServersPrefersCacheAndKeepsListOnBadData() {
        ServerManager manager = ServerManager.getInstance();
        // With nothing cached, the bundled list is used, and its first host is 127.0.0.1.
        assertEquals("127.0.0.1", manager.getServerList(ctx).get(0).getHost());
        cache("{\"status\":1,\"data\":[" + channel(1, "us", "h1", 0) + "," + channel(2, "jp", "h2", 1) + "]}");
        manager.loadServers(ctx, false);
        assertEquals(2, manager.getServerList(ctx).size());
        cache("{\"status\":0,\"data\":[" + channel(3, "de", "h3", 0) + "]}");
        manager.loadServers(ctx, false);
        cache("not a payload");
        manager.loadServers(ctx, false);
        // Status 0 and then undecodable text both left the two-entry list from the status-1
        // payload in place, so h2 is still second.
        assertEquals("h2", manager.getServerList(ctx).get(1).getHost());
    }

    /** Recommended: the first five free, not full, not of the blocked country, fastest first; VIP 100 takes any. */
    @Test
    public void recommendedServerAndFindByHost() {
        cache("{\"status\":1,\"country\":\"cn\",\"data\":[" + channel(1, "us", "h1", 0) + "," + channel(2, "cn", "h2", 0)
                + "," + channel(3, "jp", "h3", 0) + "," + channel(4, "sg", "h4", 1) + "," + channel(5, "de", "h5", 0)
                + "," + channel(6, "fr", "h6", 0) + "," + channel(7, "gb", "h7", 0) + "," + channel(8, "it", "h8", 0)
                + "," + channel(9, "es", "h9", 0) + "]}");
        ServerManager manager = ServerManager.getInstance();
        ArrayList<Channel> list = manager.getServerList(ctx);
        // Delays for h1 to h9. h2 is skipped (country "cn" from the payload), h3 as full and h4 as
        // VIP. The first five left are h1 300, h5 250, h6 null, h7 200 and h8 400, so h9 at 5 ms
        // is not among them. Fastest first gives h7, h5, h1, h8, then h6 with no delay last, and
        // index 5 is past the end.
        String[] delays = {"300", "10", "20", "30", "250", null, "200", "400", "5"};
        for (int i = 0; i < delays.length; i++) {
            list.get(i).setDelayTime(delays[i]);
        }
        list.get(2).setFull(true); // the cached list keeps the full flags; V1/server_new sets them
        assertEquals("h7", manager.getRecommendedServer(null, 0).getHost());
        assertEquals("h5", manager.getRecommendedServer(null, 1).getHost());
        assertEquals("h6", manager.getRecommendedServer(null, 4).getHost());
        assertNull(manager.getRecommendedServer(null, 5));
        NetControl.getInstance().setVipLevel(100);
        // At VIP 100 full and VIP servers count but "cn" is still skipped, so the first five are
        // h1, h3, h4, h5 and h6, and h3 at 20 ms comes first.
        assertEquals("h3", manager.getRecommendedServer(null, 0).getHost());

        assertEquals(4, manager.findServerByHost("h4").getChannelId());
        assertNull(manager.findServerByHost("h10"));
        // An unknown host and a null host both give null rather than an exception.
        assertNull(manager.findServerByHost(null));
    }

    /** A host ping can't reach: delay 10000, speed level 0, still reported; nothing is pinged while the VPN runs. */
    @Test
    public void pingServersMarksUnreachableAndSkipsWhileVpnRuns() throws Exception {
        cache("{\"status\":1,\"data\":[{\"id\":1,\"name\":\"no host\"},{\"id\":2,\"name\":\"no host either\"}]}");
        ServerManager manager = ServerManager.getInstance();
        ArrayList<Channel> list = manager.getServerList(ctx);
        VpnController.isRunning = true;
        // While VpnController.isRunning is true, pingServers probes nothing, so after the joined
        // threads end the delay is still unset.
        Background.runAndJoin(() -> manager.pingServers(ctx, true));
        assertNull(list.get(0).getDelayTime());

        VpnController.isRunning = false;
        // The speed level is set to 3 first, so that the await below sees the drop to 0 caused by
        // the failed ping rather than an initial value.
        list.get(0).setSpeedLevel(3);
        manager.pingServers(ctx, true);
        // (only this list's entries have no host: an earlier test's pings may report here too)
        Background.await(() -> server.speeds().stream().filter(p -> p.optString("host").isEmpty()).count() == 2
                && list.get(0).getSpeedLevel() == 0);
        assertEquals("10000", list.get(0).getDelayTime());
        assertTrue(server.speeds().stream().allMatch(p -> !p.optString("host").isEmpty() || p.optInt("delay_time") == 10000));
        assertEquals("", ctx.getSharedPreferences("local_ping_file", 0).getString("local_ping_key", ""));
    }
}
