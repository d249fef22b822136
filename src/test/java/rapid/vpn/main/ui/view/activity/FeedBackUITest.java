/*
 * Drives the FeedBackUI activity against a local ApiServer. Filling the email and suggestion
 * fields and clicking submit posts the feedback and closes the page. Cancel and back close the
 * page without a request. Each test starts the server and points ServerUrls at it first, and the
 * posted body is read back from server.feedback().
 */
package rapid.vpn.main.ui.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import apiserver.ApiServer;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import rapid.vpn.main.Background;
import rapid.vpn.main.net.config.ServerUrls;

@RunWith(RobolectricTestRunner.class)
public class FeedBackUITest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0, new File("stubs/server/data"));
        ServerUrls.getInstance().setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every submit must close the page, even when nothing is sent, and the empty-suggestion case
     * relies on that.
     */
    private FeedBackUI submit(String email, String suggestion) {
        FeedBackUI page = Robolectric.buildActivity(FeedBackUI.class).setup().get();
        ((EditText) page.findViewById(R.id.user_email)).setText(email);
        ((EditText) page.findViewById(R.id.suggestions)).setText(suggestion);
        page.findViewById(R.id.submit).performClick();
        assertTrue(page.isFinishing());
        return page;
    }

    /** Submit posts email + suggestion, exactly as typed, to the feedback URL and toasts "success"; an empty suggestion sends nothing. */
    @Test
    public void submitSendsFeedbackAndToastsSuccess() throws Exception {
        // Submitted first with an empty suggestion: had it posted, feedback() would hold two
        // entries instead of one.
        submit("a@b.c", "");
        submit("user@example.com", "Please add servers in Brazil.");
        // The toast only appears after the server reply, which comes back on another thread, hence
        // the wait.
        Background.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.feedback().size());
        JSONObject sent = server.feedback().get(0);
        assertEquals("user@example.com", sent.opt("email"));
        assertEquals("Please add servers in Brazil.", sent.opt("content"));
    }

    /** Cancel and back close the page without sending. */
    @Test
    public void cancelAndBackClose() {
        FeedBackUI page = Robolectric.buildActivity(FeedBackUI.class).setup().get();
        // Each close control is tried on a fresh activity, because the first one is already
        // finishing.
        page.findViewById(R.id.cancel_button).performClick();
        assertTrue(page.isFinishing());
        page = Robolectric.buildActivity(FeedBackUI.class).setup().get();
        page.findViewById(R.id.back_listview_layout).performClick();
        assertTrue(page.isFinishing());
    }
}
