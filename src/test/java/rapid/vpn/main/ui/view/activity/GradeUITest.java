/*
 * Checks the rating prompt's buttons. "Rate Now" must start an ACTION_VIEW intent for this
 * package's store page, limited to the store app's package. It must also finish the prompt and
 * report a jump_to_app_store event to a stub API server. "Later" and the close icon must only
 * finish it.
 */
package rapid.vpn.main.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import apiserver.ApiServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rapid.vpn.main.Background;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.ui.view.Screens;

@RunWith(RobolectricTestRunner.class)
public class GradeUITest {

    /**
     * Uses the window's decor view so that Screens' lookups search every view the prompt shows.
     */
    private static View root(GradeUI page) {
        return page.getWindow().getDecorView();
    }

    /** "Rate Now" opens this app's store page in the store app, closes the prompt and logs the event. */
    @Test
    public void rateOpensStorePageAndLogs() throws Exception {
        // Started inside this test and not in a @Before, since only this test sends an event; the
        // finally block stops the server even when an assertion fails.
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            ServerUrls.getInstance().setBaseUrl(server.baseUrl());
            GradeUI page = Robolectric.buildActivity(GradeUI.class).setup().get();
            Screens.withText(root(page), "Rate Now").performClick();
            Intent store = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + page.getPackageName(), store.getDataString());
            assertEquals("com.android.vending", store.getPackage());
            assertTrue(page.isFinishing());
            // The event is sent in the background, so the test waits until the server has recorded
            // one whose event field matches, rather than checking right after the click.
            Background.await(() -> server.events().stream().anyMatch(e -> "jump_to_app_store".equals(e.opt("event"))));
        } finally {
            server.stop();
        }
    }

    /** "Later" and the close icon only dismiss the prompt. */
    @Test
    public void laterAndCloseDismiss() {
        GradeUI page = Robolectric.buildActivity(GradeUI.class).setup().get();
        Screens.withText(root(page), "Later").performClick();
        assertTrue(page.isFinishing());
        // A fresh activity is built because the first one is already finishing.
        page = Robolectric.buildActivity(GradeUI.class).setup().get();
        Screens.clickableImage(root(page)).performClick();
        assertTrue(page.isFinishing());
        // Checks the second prompt only: the close icon must not have started anything.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
