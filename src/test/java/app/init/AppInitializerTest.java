/*
 * Tests AppInitializer.init against either the ApiServer with its data directory or a one-reply
 * server from Background.serve. Each init runs through Background.runAndJoin, and its listener
 * appends a [result, account] pair to results, so within a test the nth call's outcome sits at
 * index n-1. The assertions then check that pair, the account UserManager keeps and the config
 * NetControl holds.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import apiserver.ApiServer;

import app.model.Account;
import app.user.UserManager;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rapid.vpn.main.Background;
import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.net.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so NetControl and AppInitializer start each test in the state
        // Background.reset gives them.
        Background.reset(NetControl.class, AppInitializer.class);
    }

    private void init(JSONObject params) throws InterruptedException {
        // The assertions read results right after this returns, so the listener must have run by
        // then.
        Background.runAndJoin(() -> AppInitializer.getInstance().init(ctx, params,
                (result, account) -> results.add(new Object[]{result, account})));
    }

    /** Api/index as the splash sends it; account to the listener and UserManager, init_data to the config. */
    @Test
    public void initStoresAccountAndLoadsInitData() throws Exception {
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            rapid.vpn.main.net.config.ServerUrls.getInstance().setBaseUrl(server.baseUrl());
            // The same id is the key that server.accounts() is read with below, which ties the
            // request to the record the server created.
            Settings.Secure.putString(ctx.getContentResolver(), "android_id", "init-device");
            JSONObject params = new JSONObject();
            // Fills the otherwise empty object with the common request parameters.
            RequestParams.addCommonParams(ctx, params);
            init(params);

            // The uid is read from the server's own record instead of being fixed in the test, so
            // it matches whatever the server generates.
            String uid = (String) server.accounts().get("init-device").opt("uid");
            assertEquals(1, results.size());
            assertEquals(1, results.get(0)[0]);
            Account account = (Account) results.get(0)[1];
            assertEquals(uid, account.getUid());
            assertEquals(server.accounts().get("init-device").opt("password"), account.getPassword());
            assertFalse(account.isSubscribed());
            assertEquals(uid, UserManager.getInstance().getCurrentAccount().getUid());
            // These expected values are what the data directory's init_data holds, so changing
            // those files means changing these lines.
            assertEquals(1800, NetControl.getInstance().config.getUserInitTime());
            assertEquals("124", NetControl.getInstance().config.getAdOpen());
            assertTrue(NetControl.getInstance().config.isSendSpeedy());
        } finally {
            server.stop();
        }
    }

    /** sub_data decides the subscription the listener sees; the saved uid_data keeps its own. */
    @Test
    public void subDataOverridesSubscriptionOfListenerAccountOnly() throws Exception {
        // uid_data has sub_status 0 while sub_data has 1: the listener's account becomes
        // subscribed and the stored one stays unsubscribed.
        HttpServer http = Background.serve("{\"status\":1,\"uid_data\":{\"uid\":\"u1\",\"sub_status\":0},"
                + "\"sub_data\":{\"sub_status\":1,\"end_expire_time\":99}}");
        try {
            init(new JSONObject());
            assertTrue(((Account) results.get(0)[1]).isSubscribed());
            assertFalse(UserManager.getInstance().getCurrentAccount().isSubscribed());
        } finally {
            http.stop(0);
        }
        // The reverse case; its pair is at index 1 because results still holds the first call's
        // pair.
        http = Background.serve("{\"status\":1,\"uid_data\":{\"uid\":\"u2\",\"sub_status\":1},\"sub_data\":{\"sub_status\":0}}");
        try {
            init(new JSONObject());
            assertFalse(((Account) results.get(1)[1]).isSubscribed());
            assertEquals("u2", UserManager.getInstance().getCurrentAccount().getUid());
            assertTrue(UserManager.getInstance().getCurrentAccount().isSubscribed());
        } finally {
            http.stop(0);
        }
    }

    /** No uid_data: listener told 0, init_data still loaded; a status other than 1 or a bad reply: 0 and nothing stored. */
    @Test
    public void listenerGetsZeroWithoutStatusOneAndUidData() throws Exception {
        HttpServer http = Background.serve("{\"status\":1,\"init_data\":{\"user_init_time\":77}}");
        try {
            init(new JSONObject());
            assertEquals(0, results.get(0)[0]);
            assertNull(results.get(0)[1]);
            assertEquals(77, NetControl.getInstance().config.getUserInitTime());
        } finally {
            http.stop(0);
        }
        // Here status is 0 while both uid_data and init_data are present, so user_init_time stays
        // 77 and no account is stored.
        http = Background.serve("{\"status\":0,\"uid_data\":{\"uid\":\"u3\"},\"init_data\":{\"user_init_time\":5}}");
        try {
            init(new JSONObject());
            assertEquals(0, results.get(1)[0]);
            assertEquals(77, NetControl.getInstance().config.getUserInitTime());
            assertNull(UserManager.getInstance().getCurrentAccount());
        } finally {
            http.stop(0);
        }
        // A reply that is not JSON still produces exactly one listener call, which makes three in
        // this test.
        http = Background.serve("not json");
        try {
            init(new JSONObject());
            assertEquals(0, results.get(2)[0]);
            assertEquals(3, results.size());
        } finally {
            http.stop(0);
        }
    }
}
