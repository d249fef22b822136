/*
 * Checks HttpPinger.ping against a local ApiServer: a reachable OK endpoint returns "success",
 * while an unknown path or a stopped server returns an empty string instead of throwing.
 */
package rapid.vpn.main.net;

import static org.junit.Assert.assertEquals;

import apiserver.ApiServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPingerTest {

    /** The internet check's rule: only HTTP 200 / 204 count; another status or no server gives "". */
    @Test
    public void onlyOkStatusCounts() throws Exception {
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        String base = server.baseUrl();
        assertEquals("success", HttpPinger.ping(base + "/V1/checkIp"));
        assertEquals("", HttpPinger.ping(base + "/no/such/path"));
        server.stop();
        // After stop, the same URL can't connect, which gives the empty result.
        assertEquals("", HttpPinger.ping(base + "/V1/checkIp"));
    }
}
