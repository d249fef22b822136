/*
 * Checks how AppConfig.parseFrom and Channel.parseFrom read JSON, using the fixtures in
 * stubs/server/data and hand-written objects for fallbacks, partial input and bad values. Parsing
 * updates an existing object in place, so later calls keep fields their input leaves out. A badly
 * typed flag ends AppConfig parsing at that key.
 */
package rapid.vpn.main.model;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelParsingTest {

    /**
     * Reads a fixture as UTF-8 from a path relative to the working directory, so the tests must
     * run from the directory that holds stubs.
     */
    private static JSONObject read(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), UTF_8));
    }

    // The API server's init_data and one of its server entries parse into AppConfig and Channel.
    @Test
    public void serverDataParsesIntoConfigAndChannel() throws Exception {
        AppConfig config = new AppConfig();
        // These values come from init_data.json, so a change to that fixture must be mirrored
        // here.
        config.parseFrom(read("init_data.json"));
        assertEquals(1800, config.getUserInitTime());
        assertEquals(3600, config.getAllVideoTime());
        assertEquals(60, config.getLastShowAdTime());
        assertEquals("124", config.getAdOpen());
        assertEquals("facebook,ironsource,vungle,pangle", config.getFullPlaySort());
        assertEquals("ironsource,vungle,pangle", config.getVideoPlaySort());
        assertTrue(config.isSendSpeedy());
        assertTrue(config.isShowPrivacy());

        Channel channel = new Channel();
        // Takes entry index 2 of the fixture's data array. The last argument is the keepFull flag
        // that the next test exercises.
        channel.parseFrom(read("server_list.json").getJSONArray("data").getJSONObject(2), null, false);
        assertEquals(3, channel.getChannelId());
        assertEquals("de", channel.getCountryName());
        assertEquals("Germany - Frankfurt", channel.getCityInfo());
        assertEquals(0, channel.getVipLevel());
        assertEquals(0.6f, channel.getRate(), 0f);
        assertEquals(10, channel.getWeight());
        assertEquals("8388", channel.getPort());
        assertEquals("local-test", channel.getPassword());
        assertTrue(channel.isFull());
        assertFalse(channel.isProxy());
    }

    @Test
    public void channelRateFallbackProxyAndKeptFields() throws Exception {
        Channel channel = new Channel();
        // The string id "7" still parses to 7. The rate "fast" can't be parsed, so this VIP
        // channel falls back to 0.3. The string "1" for is_full counts as full. A china_server
        // value of 2 is not a china server.
        channel.parseFrom(new JSONObject("{\"id\":\"7\",\"is_vip\":1,\"rate\":\"fast\",\"is_proxy\":1,"
                + "\"proxy_host\":\"proxy.example\",\"proxy_port\":\"1080\",\"proxy_password\":\"pw\","
                + "\"is_full\":\"1\",\"china_server\":2,\"connect\":{\"port\":\"443\",\"password\":\"k\"}}"), null, false);
        assertEquals(7, channel.getChannelId());
        assertEquals("unparseable rate, VIP", 0.3f, channel.getRate(), 0f);
        assertTrue(channel.isProxy());
        assertEquals("proxy.example", channel.getProxyHost());
        assertEquals("1080", channel.getProxyPort());
        assertEquals("pw", channel.getProxyPassword());
        assertTrue(channel.isFull());
        assertFalse("only 1 is a china server", channel.isChinaServer());

        // no proxy, no connect object, keepFull: those fields keep their values
        channel.parseFrom(new JSONObject("{\"rate\":\"\",\"is_full\":0}"), null, true);
        // A missing id resets the id to 0, unlike port and password. An empty rate on a channel
        // without is_vip falls back to 0.6. isProxy goes false while the proxy host is kept, and
        // is_full 0 is ignored because keepFull is true.
        assertEquals(0, channel.getChannelId());
        assertEquals("empty rate, free", 0.6f, channel.getRate(), 0f);
        assertFalse(channel.isProxy());
        assertEquals("proxy.example", channel.getProxyHost());
        assertEquals("443", channel.getPort());
        assertEquals("k", channel.getPassword());
        assertTrue(channel.isFull());
    }

    @Test
    public void configTakesPresentKeysAndStopsAtBadFlag() throws Exception {
        AppConfig config = new AppConfig();
        // Two partial parses. The second leaves ad_open and last_show_ad_time from the first
        // untouched, so keys missing from the input are skipped.
        config.parseFrom(new JSONObject("{\"ad_open\":\"24\",\"last_show_ad_time\":\"90\"}"));
        config.parseFrom(new JSONObject("{\"full_play_sort\":\"pangle\",\"send_speedy\":\"yes\",\"is_show_privacy\":1}"));
        assertEquals("24", config.getAdOpen());
        assertEquals(90, config.getLastShowAdTime());
        assertEquals("pangle", config.getFullPlaySort());
        // The send_speedy value "yes" is not a number, so the flag reads false and the
        // is_show_privacy after it is never applied.
        assertFalse(config.isSendSpeedy());
        assertFalse("parsing ended at the bad send_speedy", config.isShowPrivacy());
        // With a numeric send_speedy, parsing goes on to is_show_privacy, but the value 2 still
        // leaves send_speedy off.
        config.parseFrom(new JSONObject("{\"send_speedy\":2,\"is_show_privacy\":1}"));
        assertFalse("only 1 turns it on", config.isSendSpeedy());
        assertTrue(config.isShowPrivacy());
    }
}
