/*
 * Robolectric tests that drive four dialog classes on a real activity and check what they show and
 * when they close. Each test builds its dialog and shows it. It then acts on the dialog, either by
 * clicking a view found by id or by advancing the main looper's clock through
 * shadowOf(getMainLooper()). Finally it asserts through Screens.dialogSays and isShowing. The
 * ticking and timed checks move the clock by set amounts, so each assertion falls between known
 * millisecond marks.
 */
package rapid.vpn.main.ui.view.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rapid.vpn.main.callbacks.ServiceListener;
import rapid.vpn.main.ui.view.Screens;

/** The app's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity, taken
     * through setup() to the resumed state.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** ExitDialog: a message per mode (1, 8, 16); cancel calls onStart, OK calls onStop, both close it. */
    @Test
    public void exitDialogModesAndButtons() {
        // The messages are indexed in step with modes below: mode 1 gives the first message, 8 the
        // second and 16 the third.
        String[] messages = {"The VPN is running. Disconnect it to test the servers?",
                "No network connection. Please check your network and try again.",
                "This version is no longer available. Please install the latest version."};
        int[] modes = {1, 8, 16};
        // Records the listener callbacks in the order they arrive, so the final assertion checks
        // both which callbacks fired and their sequence.
        StringBuilder calls = new StringBuilder();
        ServiceListener listener = new ServiceListener() {
            public void onStart() {
                calls.append("start ");
            }

            public void onStop() {
                calls.append("stop ");
            }
        };
        for (int i = 0; i < modes.length; i++) {
            ExitDialog dialog = new ExitDialog(activity, modes[i], listener);
            dialog.show();
            assertTrue(Screens.dialogSays(messages[i]));
            // Only mode 1 is answered with OK; the other two modes are answered with cancel. By
            // the class comment that yields onStop once, then onStart twice, which is the record
            // checked at the end.
            dialog.findViewById(i == 0 ? R.id.exit_ok : R.id.exit_cancel).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("stop start start ", calls.toString());
    }

    /** PingTestDialog: its text ticks through one to three dots every half second until dismissed. */
    @Test
    public void pingTestDialogTicks() {
        PingTestDialog dialog = new PingTestDialog(activity);
        dialog.show();
        // Running the tasks already due lets the first tick happen, so the text is expected to
        // have two dots. Each later half second adds one dot, and after three dots it wraps back
        // to one.
        shadowOf(getMainLooper()).idle();
        assertTrue(Screens.dialogSays("Testing.. Please wait a moment"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Screens.dialogSays("Testing... Please wait a moment"));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(Screens.dialogSays("Testing. Please wait a moment"));
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    /** TimedMessageDialog: shows its message and closes itself after 2 s. */
    @Test
    public void timedMessageDialogClosesAfterTwoSeconds() {
        TimedMessageDialog dialog = new TimedMessageDialog(activity, "Payment failed");
        dialog.show();
        assertTrue(Screens.dialogSays("Payment failed"));
        // 1900 ms is just short of the 2 s close and the next 200 ms (2100 in all) passes it, so
        // together the two checks pin the delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertTrue(dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }

    /** LoadingDialog: shows its spinning image. */
    @Test
    public void loadingDialogShowsSpinner() {
        LoadingDialog dialog = new LoadingDialog(activity, R.style.OtherThemeActivity);
        dialog.show();
        assertTrue(dialog.isShowing());
        // getAnimation is non-null only while an animation is set on the view, so this checks that
        // showing the dialog started the image's animation.
        assertNotNull(dialog.findViewById(R.id.iv_bg).getAnimation());
    }
}
