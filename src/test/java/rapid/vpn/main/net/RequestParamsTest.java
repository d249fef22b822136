/*
 * Checks the JSON request bodies built by RequestParams and its hex and signature-hash helpers. It
 * also checks that RequestSender.sendWithJson posts such a body to the order-report URL of a local
 * ApiServer. Bodies read device state from Robolectric shadows (android_id, SIM operator, package
 * signatures) and the user from the static AppConfig.account. Those statics are cleared before and
 * after every test.
 */
package rapid.vpn.main.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import apiserver.ApiServer;

import app.model.Account;
import app.user.UserManager;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.net.config.ServerUrls;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {
    // MD5 of the signature bytes 0a 0b 0c
    private static final String SIGNATURE_MD5 = "94:26:3E:4D:55:3B:CE:C1:28:70:4E:35:4B:65:95:26";
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so account and premium values don't carry over between
     * tests.
     */
    @Before
    @After
    public void resetStatics() {
        AppConfig.account = null;
        AppConfig.premium = false;
    }

    private void sign() {
        // Replaces the package's signatures with one three-byte signature, so the signature hash
        // has a known input. Until this runs, the package has no signature.
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
    }

    /** A body built by RequestParams and posted by RequestSender carries the device fields. */
    @Test
    public void sendWithJsonPostsDeviceFields() throws Exception {
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            ServerUrls.getInstance().setBaseUrl(server.baseUrl());
            sign();
            Settings.Secure.putString(ctx.getContentResolver(), "android_id", "params-device");
            // The SIM operator is what the body sends as mnc.
            shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
            AppConfig.account = new Account(new JSONObject().put("uid", "u-9"));
            String reply = RequestSender.getInstance().sendWithJson(new JSONObject().put("product_id", "p1"),
                    ServerUrls.getInstance().getReportOrderUrl(), ctx);

            // The stub server's reply comes back as the raw string. The posted body is then read
            // back from server.orders().
            assertEquals("{\"status\":1}", reply);
            JSONObject body = server.orders().get(0);
            assertEquals("p1", body.opt("product_id"));
            assertEquals("params-device", body.opt("android_id"));
            assertEquals("46001", body.opt("mnc"));
            assertEquals(SIGNATURE_MD5, body.opt("md5"));
            assertEquals("u-9", body.opt("uid"));
            // For a non-premium user, is_vip arrives as the JSON boolean false, not as a number or
            // a string.
            assertEquals(false, body.opt("is_vip"));
            assertEquals(ctx.getPackageName(), body.opt("package_name"));
            assertEquals("1.0", body.opt("version_name"));
        } finally {
            server.stop();
        }
    }

    /** Hex: uppercase pairs joined by colons; the signature MD5 is "" when the package has no signature. */
    @Test
    public void hexAndSignatureMd5() {
        // Each byte becomes two uppercase digits read as unsigned, so (byte) 0xFF gives FF and 0
        // gives 00. An empty array gives an empty string.
        assertEquals("0A:FF:00:7F", RequestParams.bytesToHex(new byte[]{0x0A, (byte) 0xFF, 0, 0x7F}));
        assertEquals("", RequestParams.bytesToHex(new byte[0]));
        StringBuffer sb = new StringBuffer();
        // appendHex writes a single byte into the given buffer without any separator.
        RequestParams.appendHex((byte) 0xAF, sb);
        assertEquals("AF", sb.toString());
        // Before sign() the package has no signature, so the hash is empty.
        assertEquals("", RequestParams.getSignatureMd5(ctx));
        sign();
        assertEquals(SIGNATURE_MD5, RequestParams.getSignatureMd5(ctx));
    }

    /** Bodies are compact JSON whose values keep their spaces; uid: AppConfig.account, else the saved account, else none. */
    @Test
    public void bodiesKeepValuesAndPickUid() throws Exception {
        // The connect body is compact JSON with no whitespace outside the value. With no SIM
        // operator, mnc is an empty string. With no account, uid is left out.
        String connect = RequestParams.buildConnectParams(ctx, "h1", 3, "8388", 1, 5L, "United States East");
        assertTrue(connect, connect.contains("\"country_name\":\"United States East\""));
        assertFalse(connect.replace("United States East", "").matches("(?s).*\\s.*"));
        assertTrue(connect.contains("\"mnc\":\"\""));
        assertFalse(connect.contains("\"uid\""));

        // With AppConfig.account still null, uid comes from the saved user data of the current
        // uid.
        UserManager.getInstance().setCurrentUid("saved");
        UserManager.getInstance().saveUserData("saved", new JSONObject().put("uid", "saved"));
        JSONObject callback = new JSONObject(RequestParams.buildCallbackParams(ctx));
        assertEquals("saved", callback.getString("uid"));
        assertEquals("callback", callback.getString("unknowkey"));
        assertEquals("ss", callback.getString("protocol_category"));

        // Once AppConfig.account is set, its uid wins. The data argument is stored as a plain
        // string, spaces included, not parsed into JSON.
        AppConfig.account = new Account(new JSONObject().put("uid", "current"));
        JSONObject data = new JSONObject(RequestParams.buildDataParams(ctx, "[{\"a\": 1}]"));
        assertEquals("current", data.getString("uid"));
        assertEquals("[{\"a\": 1}]", data.getString("data"));
    }
}
