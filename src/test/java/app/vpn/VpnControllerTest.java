/*
 * Drives VpnController's static API through consent, state changes and stop, recording in calls
 * which VpnCallback methods it invokes. setUp attaches a fresh Robolectric activity in lifecycle
 * order (startService, attachActivity, resumeService). isRunning is static and shared between
 * tests, so it is reset before and after each one.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import rapid.vpn.main.callbacks.VpnCallback;
import rapid.vpn.main.control.ConnectStats;

@RunWith(RobolectricTestRunner.class)
public class VpnControllerTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared before setup so a state left by another test cannot mark the service as running.
        VpnController.isRunning = false;
        VpnController.setVpnHandler(new VpnCallback() {
            public void connect() { calls.add("connect"); }
            public void onConnected() { calls.add("onConnected"); }
            public void disconnect() { calls.add("disconnect"); }
        });
        VpnController.startService(activity);
        VpnController.attachActivity(activity);
        VpnController.resumeService();
    }

    @After
    public void tearDown() {
        VpnController.isRunning = false;
    }

    // Configure asks for VPN consent; consent given connects (state 2); stop disconnects and reports traffic.
    @Test
    public void connectsAfterConsentAndStopReportsTraffic() {
        VpnController.configService(activity, "vpn.example", 8388, "aes-256-cfb", "secret");
        // Consent is requested through an activity started for result, and nothing runs until that
        // result arrives.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(VpnController.isServiceRunning());
        // Request code 1 with RESULT_OK is the only combination the controller accepts, as the
        // second test shows.
        VpnController.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(VpnController.isServiceRunning());
        assertEquals(Arrays.asList("onConnected"), calls);
        VpnController.stop();
        assertFalse(VpnController.isServiceRunning());
        assertEquals(Arrays.asList("onConnected", "disconnect"), calls);
        // ConnectStats keeps the host and port joined by a colon in a private field, which is read
        // here by reflection.
        assertEquals("vpn.example:8388", ReflectionHelpers.getField(ConnectStats.getInstance(), "profile"));
        // Tears down in the reverse of setUp's order.
        VpnController.pauseService();
        VpnController.detachActivity(activity);
        VpnController.stopService();
    }

    @Test
    public void onlyGrantedConsentAndStateTwoMarkRunning() {
        VpnController.configService(activity, "vpn.example", 8388, "aes-256-cfb", "secret");
        // A refused consent and an unknown request code both leave the controller idle.
        VpnController.onActivityResult(1, Activity.RESULT_CANCELED, null);
        VpnController.onActivityResult(2, Activity.RESULT_OK, null);
        VpnController.onStateChanged(1);
        VpnController.onStateChanged(3);
        VpnController.onStateChanged(4);
        assertFalse(VpnController.isServiceRunning());
        assertEquals(Arrays.asList(), calls);
        // Only state 2 marks the service as running and triggers onConnected; requestConnect then
        // reaches the handler's connect.
        VpnController.onStateChanged(2);
        assertTrue(VpnController.isServiceRunning());
        VpnController.requestConnect();
        assertEquals(Arrays.asList("onConnected", "connect"), calls);
        // the service drops the connection on its own
        VpnController.onStateChanged(4);
        assertFalse(VpnController.isServiceRunning());
    }
}
