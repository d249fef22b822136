/*
 * Exercises PaymentManager and BillingManager on the main looper and logs every listener call into
 * told as "state message" or "error code". setUp drops the PaymentManager singleton, sets VIP
 * level 0 and clears AppConfig.trial before registering the listener, so each test starts with
 * nothing set up and nothing paid. pay can find billing and products only after init and an idle.
 * pay also idles, so asynchronous results are in told before the assertion.
 */
package rapid.vpn.main.billing;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;
import com.android.billingclient.api.g_2;

import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.callbacks.StatusListener;
import rapid.vpn.main.control.NetControl;

@RunWith(RobolectricTestRunner.class)
public class PaymentManagerTest {

    private final List<String> told = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared before setListener so that the listener is attached to a fresh instance instead
        // of one left over from an earlier test.
        ReflectionHelpers.setStaticField(PaymentManager.class, "instance", null);
        NetControl.getInstance().setVipLevel(0);
        AppConfig.trial = false;
        PaymentManager.getInstance().setListener(new StatusListener() {
            public void onStatusChanged(String state, String message) { told.add(state + " " + message); }
            public void onErrorCode(int code) { told.add("error " + code); }
        });
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(PaymentManager.class, "instance", null);
        NetControl.getInstance().setVipLevel(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void init() {
        PaymentManager.getInstance().init(activity.getApplication());
        idle();
    }

    private void pay(String step, String product, String... expected) {
        told.clear();
        PaymentManager.getInstance().pay(activity, product, false);
        idle();
        assertEquals(step, Arrays.asList(expected), told);
    }

    // Init sets billing up and loads the products; paying for one opens the flow (the user cancels).
    @Test
    public void initLoadsProductsAndPayOpensBillingFlow() {
        init();
        // 1 is the billing library's USER_CANCELED response code; a cancelled flow must leave the
        // VIP level at 0.
        pay("month", "rapid_month", "error 1");
        assertEquals(0, NetControl.getInstance().getVipLevel());
    }

    @Test
    public void payRefusesWithoutBillingOrProductAndSkipsVip() {
        // The same code, -10000, is expected both before init and, after init, for a product that
        // was not loaded.
        pay("before init", "rapid_month", "error -10000");
        init();
        pay("unknown product", "rapid_day", "error -10000");
        NetControl.getInstance().setVipLevel(100);
        // At VIP level 100 pay reports nothing at all, so told stays empty.
        pay("VIP 100 pays nothing", "rapid_year");
    }

    @Test
    public void purchasesWithBadSignaturesGrantNothing() throws Exception {
        init();
        // A purchased-state JSON for a known product is signed two ways: with text that is not a
        // signature at all, and with a real signature from a freshly generated key.
        String json = "{\"productId\":\"rapid_month\",\"purchaseToken\":\"tlib-bad-sig\",\"purchaseState\":1}";
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A real SHA1withRSA signature is needed for the second case. The public half of this key
        // is never given to the app, so the signature cannot match the app's key.
        generator.initialize(1024);
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(generator.generateKeyPair().getPrivate());
        signer.update(json.getBytes(UTF_8));
        String foreignKeySignature = Base64.getEncoder().encodeToString(signer.sign());
        c.handPurchases(Arrays.asList(new Purchase(json, "not-a-signature"), new Purchase(json, foreignKeySignature)));
        idle();
        // After both purchases and a refresh, neither may raise the VIP level, trial or premium,
        // or reach the listener.
        PaymentManager.getInstance().refreshPurchases();
        idle();
        assertEquals(0, NetControl.getInstance().getVipLevel());
        assertFalse(AppConfig.trial);
        assertFalse(AppConfig.premium);
        assertEquals(Arrays.asList(), told);
    }

    @Test
    public void consumeRunsOncePerTokenAndFailedUpdatesReachPayListener() throws Exception {
        final List<String> seen = new ArrayList<>();
        // Built directly rather than through PaymentManager, so seen records this listener's own
        // calls; told is still checked at the end against the listener registered in setUp.
        BillingManager billing = new BillingManager(activity.getApplication(), new BillingManager.BillingListener() {
            public void onSetupFinished() { seen.add("setup"); }
            public void onPurchasesFound(List<Purchase> purchases) { seen.add("found " + purchases.size()); }
            public void onConsumeFinished(g_2 result, Purchase purchase) { seen.add("consumed " + result.a()); }
        });
        // -1 until the setup callback has run; one idle later it is 0, the billing library's OK
        // code.
        assertEquals(-1, billing.getSetupResponseCode());
        idle();
        assertEquals(0, billing.getSetupResponseCode());
        // not owned: the store answers 8; the same token is not sent twice
        Purchase purchase = new Purchase("{\"productId\":\"rapid_week\",\"purchaseToken\":\"tlib-unowned\"}", "x");
        billing.consumePurchase(purchase);
        billing.consumePurchase(purchase);
        idle();
        // Setup also triggers a purchase query that finds nothing ("found 0") before the single
        // consume result.
        assertEquals(Arrays.asList("setup", "found 0", "consumed 8"), seen);
        // The test expects code 6, given here, to reach told as exactly one "error 6" entry.
        billing.a(new g_2(6), null);
        assertEquals(Arrays.asList("error 6"), told);
    }
}
