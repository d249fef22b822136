/*
 * Drives the server list screen: its free and VIP tabs, row picks that set
 * MainActivity.pendingHost, the Smart Connect button, and the ping test with its network and
 * running-VPN checks. setUp loads the stored server list, which gives three free rows and two VIP
 * rows. Picks are read back through the static pendingHost, and the ping test is followed through
 * ShadowDialog and the main looper's clock.
 */
package rapid.vpn.main.ui.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.Background;
import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.control.ServerManager;
import rapid.vpn.main.model.Channel;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.ui.view.Screens;
import rapid.vpn.main.ui.view.dialog.PingTestDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // The row counts asserted below, three free and two VIP, come from this list.
        ServerManager.getInstance().loadServers(app, false);
    }

    private static ListView list(ServerListActivity page, int id) {
        return (ListView) page.findViewById(id);
    }

    /** Free tab first, VIP tab on its click; a free row sets pendingHost and its mark, is reported to V1/clickRouter and closes the page. */
    @Test
    public void pickFreeRowSetsHostAndReportsClick() throws Exception {
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            ServerUrls.getInstance().setBaseUrl(server.baseUrl());
            ActivityController<ServerListActivity> page = Robolectric.buildActivity(ServerListActivity.class).setup();
            ListView free = list(page.get(), R.id.free_list);
            ListView vip = list(page.get(), R.id.vip_list_1);
            assertEquals(3, free.getAdapter().getCount());
            assertEquals(2, vip.getAdapter().getCount());
            // Only the free tab is visible at first.
            assertEquals(View.GONE, vip.getVisibility());
            // ll_right is the VIP tab; clicking it swaps which list is visible.
            page.get().findViewById(R.id.ll_right).performClick();
            assertEquals(View.VISIBLE, vip.getVisibility());
            assertEquals(View.GONE, free.getVisibility());

            // Picks the second free row, position 1; the view argument is null because the test
            // has no row view.
            free.performItemClick(null, 1, 1);
            assertEquals("127.0.0.2", MainActivity.pendingHost);
            // Only the picked row is marked as visible.
            assertTrue(((Channel) free.getAdapter().getItem(1)).isVisible());
            assertFalse(((Channel) free.getAdapter().getItem(0)).isVisible());
            assertTrue(page.get().isFinishing());
            page.destroy();
            // pendingHost survives the page's destruction, unlike the Smart Connect case below,
            // which leaves it empty.
            assertEquals("127.0.0.2", MainActivity.pendingHost);
            // The click is reported in the background, so the test waits until the stub server has
            // one and then checks its ip.
            Background.await(() -> server.clicks().size() == 1);
            assertEquals("127.0.0.2", server.clicks().get(0).opt("ip"));
        } finally {
            server.stop();
        }
    }

    /** A VIP row opens the store below VIP 100 and is picked at 100; Smart Connect leaves no host when the page closes. */
    @Test
    public void vipRowNeedsVip100AndSmartConnectClearsHost() {
        ServerListActivity page = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ListView vip = list(page, R.id.vip_list_1);
        // Below VIP 100 the VIP row opens the store with page_from server_list, leaves pendingHost
        // empty and keeps the list open.
        vip.performItemClick(null, 0, 0);
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(VIPActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("server_list", store.getStringExtra("page_from"));
        assertEquals("", MainActivity.pendingHost);
        assertFalse(page.isFinishing());
        // At VIP 100 the same row is picked and the page closes.
        NetControl.getInstance().setVipLevel(100);
        vip.performItemClick(null, 0, 0);
        assertEquals("127.0.0.4", MainActivity.pendingHost);
        assertTrue(page.isFinishing());

        ActivityController<ServerListActivity> smart = Robolectric.buildActivity(ServerListActivity.class).setup();
        // Smart Connect finishes the page, and pendingHost is checked only after destroy, when it
        // must be empty.
        smart.get().findViewById(R.id.fast_servers).performClick();
        assertTrue(smart.get().isFinishing());
        smart.destroy();
        assertEquals("", MainActivity.pendingHost);
    }

    /** Ping button: no network -> ExitDialog mode 8; VPN running -> ExitDialog mode 1, whose OK stops it and shows the ping dialog until the lists reload. */
    @Test
    public void pingButtonPaths() {
        // A home screen is opened first, so the list sits above it as it would when opened from
        // home.
        Robolectric.buildActivity(MainActivity.class).setup();
        ServerListActivity page = Robolectric.buildActivity(ServerListActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so that the network can be restored after the no-network case.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the ping button shows the no-network message and does not start
        // a test.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.findViewById(R.id.start_ping).performClick();
        assertTrue(Screens.dialogSays("No network connection. Please check your network and try again."));
        // Dismissed before the next case so that its dialog is not left open.
        ShadowDialog.getLatestDialog().dismiss();

        shadowOf(cm).setActiveNetworkInfo(network);
        // Marks the engine as running directly, without connecting.
        VpnController.isRunning = true;
        page.findViewById(R.id.start_ping).performClick();
        assertTrue(Screens.dialogSays("The VPN is running. Disconnect it to test the servers?"));
        // OK in that dialog stops the VPN and starts the ping test.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_ok).performClick();
        assertFalse(VpnController.isServiceRunning());
        Dialog ping = ShadowDialog.getLatestDialog();
        assertTrue(ping instanceof PingTestDialog);
        assertTrue(ping.isShowing());
        // Ten seconds of looper time let the test finish; the dialog then closes and the free list
        // has an adapter again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(ping.isShowing());
        assertNotNull(list(page, R.id.free_list).getAdapter());
    }

    /** Leaving during a ping test: the queued test work does not run on the closed page. */
    @Test
    public void closingDuringPingTestDropsQueuedWork() {
        ActivityController<ServerListActivity> page = Robolectric.buildActivity(ServerListActivity.class).setup();
        // No VPN is running here, so the ping dialog opens straight away.
        page.get().findViewById(R.id.start_ping).performClick();
        Dialog ping = ShadowDialog.getLatestDialog();
        assertTrue(ping instanceof PingTestDialog);
        // Runs the whole closing sequence while the test is in progress; the dialog must close
        // together with the page.
        page.pause().stop().destroy();
        assertFalse(ping.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten more seconds would run any queued test work; autoConnect staying true is the test's
        // sign that this work did not run.
        assertTrue(AppConfig.autoConnect);
    }
}
