/*
 * Opens the join-us page with a page_type extra, then checks the title it picks and the group
 * links its buttons open. open builds the page with that extra. click presses a button, asserts
 * that the page finished and returns the intent the page started.
 */
package rapid.vpn.main.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rapid.vpn.main.ui.view.Screens;

@RunWith(RobolectricTestRunner.class)
public class JoinUsActivityTest {

    private static JoinUsActivity open(int pageType) {
        // The intent carries no component because Robolectric.buildActivity fills in
        // JoinUsActivity, so only the extra matters.
        Intent intent = new Intent().putExtra("page_type", pageType);
        return Robolectric.buildActivity(JoinUsActivity.class, intent).setup().get();
    }

    /** The join button (the layout around the label) is clicked; the page opens the link and closes. */
    private static Intent click(JoinUsActivity page, String label) {
        ((View) Screens.withText(page.getWindow().getDecorView(), label).getParent()).performClick();
        // Finishing is checked before the intent is read, so every button case also proves that
        // the page closes.
        assertTrue(page.isFinishing());
        return shadowOf(page).getNextStartedActivity();
    }

    /** The title follows page_type (2 feedback, else VIP); Telegram and WhatsApp open their group links. */
    @Test
    public void titleByPageTypeAndLinks() {
        JoinUsActivity page = open(2);
        assertNotNull(Screens.withText(page.getWindow().getDecorView(), "Join us and send us your feedback"));
        Intent telegram = click(page, "Telegram");
        assertEquals(Intent.ACTION_VIEW, telegram.getAction());
        assertEquals("https://t.me/examplechannel", telegram.getDataString());

        // Type 1 stands for any value other than 2, which selects the VIP title.
        page = open(1);
        assertNotNull(Screens.withText(page.getWindow().getDecorView(), "Join us and get VIP for free"));
        Intent whatsapp = click(page, "Whatsapp");
        assertEquals("https://chat.whatsapp.com/ExampleInviteCode", whatsapp.getDataString());
        // The WhatsApp intent is pinned to that app's package, while the Telegram intent's package
        // is not checked.
        assertEquals("com.whatsapp", whatsapp.getPackage());
    }
}
