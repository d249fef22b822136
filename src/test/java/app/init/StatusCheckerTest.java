/*
 * Tests StatusChecker.checkStatus, run through Background.runAndJoin, by counting listener calls
 * in told. Against the ApiServer it also reads back the order the server recorded.
 */
package app.init;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rapid.vpn.main.Background;
import rapid.vpn.main.net.RequestParams;
import rapid.vpn.main.net.config.ServerUrls;

@RunWith(RobolectricTestRunner.class)
public class StatusCheckerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final AtomicInteger told = new AtomicInteger();

    private void check(JSONObject params) throws InterruptedException {
        // The method reference makes incrementAndGet the listener, and its return value is
        // dropped.
        Background.runAndJoin(() -> StatusChecker.getInstance().checkStatus(ctx, params, told::incrementAndGet));
    }

    /** An order reported as MainActivity reports it reaches V1/reportOrder; the listener is told. */
    @Test
    public void checkStatusReportsOrder() throws Exception {
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            ServerUrls.getInstance().setBaseUrl(server.baseUrl());
            // This id should reappear as the order's android_id, which shows that the common
            // parameters travel with the order.
            Settings.Secure.putString(ctx.getContentResolver(), "android_id", "order-device");
            JSONObject params = new JSONObject().put("product_id", "rapid_month").put("purchase_token", "tok-1");
            // Merges the common parameters into the object that already carries product_id and
            // purchase_token, so one request carries both.
            RequestParams.addCommonParams(ctx, params);
            check(params);

            // Exactly one order means checkStatus sent the report once.
            assertEquals(1, server.orders().size());
            JSONObject order = server.orders().get(0);
            assertEquals("rapid_month", order.opt("product_id"));
            assertEquals("tok-1", order.opt("purchase_token"));
            assertEquals("order-device", order.opt("android_id"));
            assertEquals(1, told.get());
        } finally {
            server.stop();
        }
    }

    /** The listener is told whatever the server answers: another status, no status, no JSON. */
    @Test
    public void listenerToldForEveryReply() throws Exception {
        // Each reply gets its own server, stopped before the next one starts. told reaching 3
        // shows one call per reply, with none skipped or doubled.
        for (String reply : new String[]{"{\"status\":0}", "{}", "not json"}) {
            HttpServer http = Background.serve(reply);
            try {
                check(new JSONObject());
            } finally {
                http.stop(0);
            }
        }
        assertEquals(3, told.get());
    }
}
