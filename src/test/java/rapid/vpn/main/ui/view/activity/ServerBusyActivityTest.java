/*
 * Checks the busy-server page's two ways out. "Upgrade to Premium" starts VIPActivity with
 * page_from set to home and finishes the page, while the close icon finishes it without starting
 * anything.
 */
package rapid.vpn.main.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
public class ServerBusyActivityTest {

    /** Upgrade opens the store with page_from=home and closes; the close icon only closes. */
    @Test
    public void upgradeOpensStoreAndCloseCloses() {
        ServerBusyActivity page = Robolectric.buildActivity(ServerBusyActivity.class).setup().get();
        ((View) Screens.withText(page.getWindow().getDecorView(), "Upgrade to Premium").getParent()).performClick();
        // The label's parent was clicked because the button is the layout around the text; the
        // started intent is read right after.
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(VIPActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("home", store.getStringExtra("page_from"));
        assertTrue(page.isFinishing());

        // A second page is built because the first is already finishing.
        page = Robolectric.buildActivity(ServerBusyActivity.class).setup().get();
        Screens.clickableImage(page.getWindow().getDecorView()).performClick();
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
