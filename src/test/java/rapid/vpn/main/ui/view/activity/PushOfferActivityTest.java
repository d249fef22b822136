/*
 * Checks the offer page. It shows a three-page carousel whose headline and dot row follow the
 * current page and which turns by itself, wrapping from the last page to the first. Its pay button
 * starts billing for the monthly product and its close button finishes it. lit compares a dot's
 * background bitmap with the highlighted image loaded through ImageLoader.
 */
package rapid.vpn.main.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import rapid.vpn.main.Background;
import rapid.vpn.main.billing.PaymentManager;
import rapid.vpn.main.control.PushOfferControl;
import rapid.vpn.main.ui.view.Screens;
import rapid.vpn.main.util.image.ImageLoader;

@RunWith(RobolectricTestRunner.class)
public class PushOfferActivityTest {

    /** Whether the dot at index shows the highlighted image. */
    private static boolean lit(PushOfferActivity page, LinearLayout dots, int index) {
        // Loads the highlighted image by its asset path; sameAs then compares pixels, so two
        // copies loaded separately still match.
        Bitmap shown = ((BitmapDrawable) ImageLoader.getInstance().loadDrawable(page, "assets/res/push_offer_drawable/pic_show.png")).getBitmap();
        return ((BitmapDrawable) dots.getChildAt(index).getBackground()).getBitmap().sameAs(shown);
    }

    /** The carousel turns by itself (headline and dot follow, the last page wraps to the first); pay asks for rapid_month; close closes. */
    @Test
    public void carouselTurnsAndPayAndClose() throws Exception {
        Screens.reset();
        // A fresh PaymentManager, so that productId starts unset and only the pay click sets it.
        Background.reset(PaymentManager.class);
        ActivityController<PushOfferActivity> controller = Robolectric.buildActivity(PushOfferActivity.class).setup();
        PushOfferActivity page = controller.get();
        TextView headline = page.findViewById(R.id.text_1);
        ViewPager pager = page.findViewById(R.id.loopviewpager);
        LinearLayout dots = page.findViewById(R.id.ll_dots_loop);
        assertEquals(3, dots.getChildCount());
        assertEquals("2000+ high-speed servers around the world ", headline.getText().toString());
        assertTrue(lit(page, dots, 0));
        // Opening the page marks the offer as shown; MainActivityTest relies on this to keep the
        // offer from opening twice.
        assertTrue(PushOfferControl.getInstance().isOfferShown(page));

        // Jumping to the last of the three pages, index 2, changes the headline and moves the lit
        // dot from 0 to 2.
        pager.setCurrentItem(2);
        assertEquals("Protect your private information", headline.getText().toString());
        assertTrue(lit(page, dots, 2));
        assertFalse(lit(page, dots, 0));
        // No swipe comes after this: the carousel turns by itself from index 2 back to 0, and
        // Background.await waits for that timed turn.
        Background.await(() -> pager.getCurrentItem() == 0);
        assertEquals("2000+ high-speed servers around the world ", headline.getText().toString());
        assertTrue(lit(page, dots, 0));
        assertFalse(lit(page, dots, 2));

        page.findViewById(R.id.pay_layout).performClick();
        // Pay records rapid_month as the product to buy.
        assertEquals("rapid_month", PaymentManager.getInstance().productId);
        page.findViewById(R.id.close_push).performClick();
        assertTrue(page.isFinishing());
        // The controller kept from setup lets the test destroy the page once it is done.
        controller.destroy();
    }
}
