/*
 * Exercises the home screen under Robolectric. It covers connect and disconnect through the VPN
 * engine, the busy-server rule below VIP 100, the buttons that open other screens, the offer and
 * privacy prompts, the free-time countdown with rewarded video, and the payment listener. setUp
 * loads a server list without fetching it, so the home screen has a recommended server, and tests
 * that need the API start their own stub server. Static state such as MainActivity.pendingHost,
 * VpnState.state and NetControl's VIP level is set and read directly, and Background.reset gives a
 * test fresh singletons where it needs them.
 */
package rapid.vpn.main.ui.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import apiserver.ApiServer;
import app.vpn.VpnController;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.Background;
import rapid.vpn.main.ads.AdController;
import rapid.vpn.main.ads.FullAdManager;
import rapid.vpn.main.billing.PaymentManager;
import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.control.ServerManager;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.ui.view.Screens;
import rapid.vpn.main.util.VpnState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // Gives every test a server list before the home screen opens; noServerShowsMessage resets
        // ServerManager afterwards to remove it.
        ServerManager.getInstance().loadServers(app, false);
    }

    private MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears what the home screen started while opening, such as the offer page, so later
        // getNextStartedActivity checks see only what the test triggered.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The free time the state text shows, "Connected, free time left m:ss", in seconds. */
    private static int secondsLeft(MainActivity main) {
        // Drops everything up to the last space, then splits minutes from seconds: "Connected,
        // free time left 0:10" gives ["0","10"], which becomes 0*60+10 = 10.
        String[] left = text(main, R.id.main_state).replaceAll(".* ", "").split(":");
        return Integer.parseInt(left[0]) * 60 + Integer.parseInt(left[1]);
    }

    /** The user grants the VPN consent the engine asked for. */
    private static void consent(MainActivity main) {
        // Answers the activity that connect started for a result with RESULT_OK; if none was
        // started the call fails with a null, so it also checks that consent was asked for.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    /** Connect to the recommended server through the VPN engine after consent; the same button disconnects. */
    @Test
    public void connectsAfterConsentAndDisconnects() {
        MainActivity main = open();
        assertEquals("Smart Connect", text(main, R.id.main_server));
        main.findViewById(R.id.main_connect).performClick();
        // The state text changes on the click itself, before consent is given.
        assertEquals("Connecting…", text(main, R.id.main_state));
        consent(main);
        assertTrue(VpnController.isServiceRunning());
        // 1 is paired with "Connected" and 0 with "Not connected" in these assertions.
        assertEquals(1, VpnState.state);
        assertEquals("Connected", text(main, R.id.main_state));
        assertEquals("Disconnect", text(main, R.id.main_connect));

        main.findViewById(R.id.main_connect).performClick();
        assertFalse(VpnController.isServiceRunning());
        assertEquals(0, VpnState.state);
        assertEquals("Not connected", text(main, R.id.main_state));
    }

    /** The picked host is used; a full one (the API list's "de") opens ServerBusyActivity below VIP 100 only. */
    @Test
    public void pickedFullServerOpensBusyPageBelowVip100() throws Exception {
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            ServerUrls.getInstance().setBaseUrl(server.baseUrl());
            // A fresh ServerManager, so that the list comes from the stub server and not from the
            // one setUp loaded.
            Background.reset(ServerManager.class);
            ServerManager.getInstance().requestServerList(app);
            // The fetched list is stored under net_data_key in net_data_file; a non-empty value
            // means the request has finished and the server can be stopped.
            Background.await(() -> !app.getSharedPreferences("net_data_file", 0).getString("net_data_key", "").isEmpty());
        } finally {
            server.stop();
        }
        // Set before the page opens so that the home screen shows this host's server, "Germany -
        // Frankfurt", instead of Smart Connect.
        MainActivity.pendingHost = "127.0.0.3";
        MainActivity main = open();
        assertEquals("Germany - Frankfurt", text(main, R.id.main_server));
        main.findViewById(R.id.main_connect).performClick();
        assertEquals(ServerBusyActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Only the busy page was started: no consent request followed it.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        // At VIP 100 the same full host is allowed, so consent is asked for and the engine starts.
        NetControl.getInstance().setVipLevel(100);
        main.findViewById(R.id.main_connect).performClick();
        consent(main);
        assertTrue(VpnController.isServiceRunning());
    }

    /** The home buttons open their screens, the store with page_from=home. */
    @Test
    public void buttonsOpenTheirScreens() {
        MainActivity main = open();
        main.findViewById(R.id.main_vip).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(VIPActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("home", store.getStringExtra("page_from"));
        // The two arrays pair by index: each button must start the screen in the same slot.
        int[] buttons = {R.id.main_feedback, R.id.main_join, R.id.main_rate, R.id.main_server};
        Class<?>[] pages = {FeedBackUI.class, JoinUsActivity.class, GradeUI.class, ServerListActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The offer page opens once for a free user (the offer page marks it); the privacy prompt opens while due. */
    @Test
    public void offerOpensOnceAndPrivacyWhileDue() {
        // Built without open so that the offer page it starts is not cleared before it is read.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(PushOfferActivity.class.getName(), offer.getComponent().getClassName());
        // Exactly one screen was started: the privacy prompt is not due yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Running the offer page through setup marks the offer as shown, so the next home screen
        // starts only the privacy prompt.
        Robolectric.buildActivity(PushOfferActivity.class, offer).setup().destroy();

        NetControl.getInstance().config.setShowPrivacy(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The offer does not come back, because the offer page has already run.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A free user's connection counts down user_init_time; a rewarded video (video button; a message while none is ready) adds all_video_time, no reward adds none; zero disconnects. */
    @Test
    public void freeTimeCountsDownAndVideoRewardAddsTime() throws Exception {
        // Fresh ad singletons, so that no video is ready when the first press comes.
        Background.reset(AdController.class, FullAdManager.class);
        // Free time is 10 s and each reward adds 20 s; with the admob order no video is ready, so
        // the first video press only shows a message.
        NetControl.getInstance().config.setUserInitTime(10);
        NetControl.getInstance().config.setAllVideoTime(20);
        NetControl.getInstance().config.setVideoPlaySort("admob");
        MainActivity main = open();
        main.findViewById(R.id.main_connect).performClick();
        consent(main);
        assertNotNull(MainActivity.freeTimeTimer);
        assertEquals("Connected, free time left 0:10", text(main, R.id.main_state));

        main.findViewById(R.id.main_video).performClick();
        assertTrue(Screens.dialogSays("No video is ready, please try again later"));
        // The test delivers the no-reward outcome through the callback itself; the time stays at
        // 10 within a tolerance of one second.
        MainActivity.activeAdCallback.onRewardNotEarned();
        shadowOf(getMainLooper()).idle();
        assertEquals(10, secondsLeft(main), 1);
        // Switching to ironsource and initialising ads makes a video available, and the test waits
        // until hasVideoAd reports it.
        NetControl.getInstance().config.setVideoPlaySort("ironsource");
        AdController.getInstance().initAd(main);
        Background.await(() -> AdController.getInstance().hasVideoAd(main));
        main.findViewById(R.id.main_video).performClick();
        shadowOf(getMainLooper()).idle();
        // A rewarded video gives 10 + 20 = 30 seconds.
        assertEquals(30, secondsLeft(main), 1);

        // After 29 of the 30 seconds the VPN still runs; two more seconds pass zero, which
        // disconnects and resets the state text.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(VpnController.isServiceRunning());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(VpnController.isServiceRunning());
        assertEquals("Not connected", text(main, R.id.main_state));
    }

    /** With no server list there is nothing to connect to: a message and no VPN consent. */
    @Test
    public void noServerShowsMessage() throws Exception {
        // Throws away the list setUp loaded, leaving nothing to connect to.
        Background.reset(ServerManager.class);
        MainActivity main = open();
        main.findViewById(R.id.main_connect).performClick();
        assertTrue(Screens.dialogSays("No server is available, please try again later"));
        // No consent request means that connect stopped before it reached the engine.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    /** Jobs 9/20: home's payment listener: a failure shows a message here, a paid product goes to V1/reportOrder with its token and makes the user VIP. */
    @Test
    public void paymentOutcomesReachHome() throws Exception {
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            ServerUrls.getInstance().setBaseUrl(server.baseUrl());
            open();
            // Calls the listener the home screen registered with PaymentManager, using error code
            // 1 for a failure.
            PaymentManager.getInstance().listener.onErrorCode(1);
            shadowOf(getMainLooper()).idle();
            assertTrue(Screens.dialogSays("Payment failed, please try again later"));
            PaymentManager.getInstance().listener.onStatusChanged("rapid_year", "token-1");
            // The order report is sent in the background, so the test waits until the stub server
            // has recorded one order and then checks its product and token.
            Background.await(() -> server.orders().size() == 1);
            assertEquals("rapid_year", server.orders().get(0).opt("product_id"));
            assertEquals("token-1", server.orders().get(0).opt("purchase_token"));
            // VIP 100 comes only after the server answers, so it is awaited separately from the
            // order.
            Background.await(() -> NetControl.getInstance().getVipLevel() == 100);
            assertTrue(AppConfig.premium);
        } finally {
            server.stop();
        }
    }
}
