/*
 * Covers the path that closes the app for a blocked android_id served by a local ApiServer. A
 * status 10001 reply from AsyncRequester.checkAccountStatus or from
 * ServerManager.requestServerList ends in a non-cancelable ExitDialog with the version-closed
 * text. The dialog is tied to MainActivity, so MainActivity.instance is cleared before and after
 * each test and the ServerManager state is reset. The first test has the reply arrive before the
 * home screen exists; the dialog then appears once MainActivity is built.
 */
package rapid.vpn.main.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import apiserver.ApiServer;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rapid.vpn.main.Background;
import rapid.vpn.main.control.ServerManager;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.ui.view.activity.MainActivity;
import rapid.vpn.main.ui.view.dialog.ExitDialog;

@RunWith(RobolectricTestRunner.class)
public class AsyncRequesterTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        // Otherwise an activity left over from an earlier test could receive the dialog.
        MainActivity.instance = null;
        Background.reset(ServerManager.class);
        server = ApiServer.start(0, new File("stubs/server/data"));
        ServerUrls.getInstance().setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        MainActivity.instance = null;
    }

    private void androidId(String id) {
        // Sets the device id that requests carry, which is what the stub server uses to decide
        // blocking.
        Settings.Secure.putString(ctx.getContentResolver(), "android_id", id);
    }

    /** The "version closed" dialog: mode 16's text, and no way to dismiss it but its (exiting) buttons. */
    private static void assertClosedVersionDialog(Dialog dialog) {
        // The exact class, the message text and the non-cancelable flag together identify the
        // version-closed dialog.
        assertEquals(ExitDialog.class, dialog.getClass());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.exit_version_closed),
                ((TextView) dialog.findViewById(R.id.exit_message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /** The splash's V1/checkIp for a blocked android_id; the exit dialog waits for the home screen. */
    @Test
    public void blockedDeviceGetsClosedVersionDialog() throws Exception {
        androidId("blocked-device-0001");
        new AsyncRequester().checkAccountStatus(ctx);
        Thread.sleep(300); // the reply comes back while the splash is still up
        // The home screen is built only after the reply, so the result has to be held until
        // MainActivity exists for the dialog to appear.
        Robolectric.buildActivity(MainActivity.class).setup();
        Background.await(() -> ShadowDialog.getLatestDialog() instanceof ExitDialog);
        assertClosedVersionDialog(ShadowDialog.getLatestDialog());
    }

    /** checkIp status 1 opens nothing; a blocked device's V1/server_new (status 10001) closes the app too. */
    @Test
    public void onlyStatus10001OpensTheDialog() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        androidId("allowed-device");
        // runAndJoin waits for the request thread to finish, and idling the main looper runs any
        // posted UI work. Only after both does a null latest dialog show that status 1 opened
        // nothing.
        Background.runAndJoin(() -> new AsyncRequester().checkAccountStatus(ctx));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        androidId("blocked-device-0001");
        // The same blocked id, sent through the server-list request, also ends in the
        // version-closed dialog. The dialog is polled for because the request runs in the
        // background.
        ServerManager.getInstance().requestServerList(ctx);
        Background.await(() -> ShadowDialog.getLatestDialog() != null);
        assertClosedVersionDialog(ShadowDialog.getLatestDialog());
    }
}
