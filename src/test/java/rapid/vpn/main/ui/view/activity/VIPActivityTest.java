/*
 * Checks the store page's subscribe flow against the billing layer. The first test initialises a
 * fresh PaymentManager and installs a listener that fails on any purchase and records error codes.
 * It then subscribes with the default plan and with the week plan; each attempt must name the
 * right product and end in error 1 with no VIP. The second test opens the home screen first so
 * that its payment listener is in place, then checks that the failure dialog appears on the store
 * page itself.
 */
package rapid.vpn.main.ui.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.Background;
import rapid.vpn.main.billing.PaymentManager;
import rapid.vpn.main.callbacks.StatusListener;
import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.ui.view.Screens;

@RunWith(RobolectricTestRunner.class)
public class VIPActivityTest {

    /** Subscribe asks billing for the picked plan (year until another is picked); its flow answers "user cancelled" (1), nobody becomes VIP. */
    @Test
    public void subscribeReachesBillingAndStaysUnpaid() throws Exception {
        Screens.reset();
        Background.reset(PaymentManager.class);
        PaymentManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Runs the looper so that PaymentManager's set-up finishes before any click.
        shadowOf(getMainLooper()).idle();
        List<Integer> errors = new ArrayList<>();
        // Replaces the current listener so that only this test's callbacks see the outcome; a
        // purchase fails the test through the AssertionError.
        PaymentManager.getInstance().setListener(new StatusListener() {
            public void onStatusChanged(String product, String token) {
                throw new AssertionError("paid " + product);
            }

            public void onErrorCode(int code) {
                errors.add(code);
            }
        });

        VIPActivity store = Robolectric.buildActivity(VIPActivity.class, new Intent().putExtra("page_from", "home")).setup().get();
        // No plan button has been pressed yet, so the year plan is the one asked for.
        store.findViewById(R.id.sub_now_layout).performClick();
        // The billing answer arrives on the main looper, so the looper is run before productId and
        // the errors are read.
        shadowOf(getMainLooper()).idle();
        assertEquals("rapid_year", PaymentManager.getInstance().productId);
        store.findViewById(R.id.btn_week).performClick();
        store.findViewById(R.id.sub_now_layout).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("rapid_week", PaymentManager.getInstance().productId);
        // One error 1 for each attempt, in order: both subscribes ended as cancelled.
        assertEquals(List.of(1, 1), errors);
        assertEquals(0, NetControl.getInstance().getVipLevel());
        assertFalse(AppConfig.premium);
    }

    /** Jobs 9/10: with home's payment listener, a failed subscribe shows "Payment failed" on the store page, not behind it. */
    @Test
    public void payFailureShowsOnStorePage() throws Exception {
        Screens.reset();
        Background.reset(PaymentManager.class);
        PaymentManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Opening the home screen installs its payment listener, which shows failures as dialogs.
        Robolectric.buildActivity(MainActivity.class).setup();
        VIPActivity store = Robolectric.buildActivity(VIPActivity.class, new Intent().putExtra("page_from", "home")).setup().get();
        store.findViewById(R.id.sub_now_layout).performClick();
        shadowOf(getMainLooper()).idle();
        // The dialog's context wraps the store activity itself, so the message appears on the page
        // the user is looking at.
        assertSame(store, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
        assertTrue(Screens.dialogSays("Payment failed, please try again later"));
    }
}
