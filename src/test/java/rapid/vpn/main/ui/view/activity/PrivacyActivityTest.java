/*
 * Checks the privacy prompt's two buttons, with showPrivacy switched on in the config before each
 * test. Accept must finish the prompt and make PrivacyControl stop asking for it. Exit must finish
 * every open activity and leave the prompt due.
 */
package rapid.vpn.main.ui.view.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.rapid.vpn.unlimited.hotspot.secure.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.control.PrivacyControl;
import rapid.vpn.main.ui.view.Screens;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // Makes the prompt due, so shouldShowPrivacy reports true until the user accepts.
        NetControl.getInstance().config.setShowPrivacy(true);
    }

    /** Accepting closes the prompt and is remembered; back does not close it. */
    @Test
    public void acceptIsRemembered() {
        assertTrue(PrivacyControl.getInstance().shouldShowPrivacy(app));
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Back is pressed before any button and must leave the prompt open, so the user has to
        // choose.
        privacy.onBackPressed();
        assertFalse(privacy.isFinishing());
        privacy.findViewById(R.id.accept).performClick();
        assertTrue(privacy.isFinishing());
        assertFalse(PrivacyControl.getInstance().shouldShowPrivacy(app));
    }

    /** Exit finishes every open activity (the application's list), not just the prompt. */
    @Test
    public void exitFinishesAllActivities() {
        // A home screen is opened first so that there is another activity for Exit to finish.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        privacy.findViewById(R.id.exit).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(main.isFinishing());
        // Exit does not count as accepting, so the prompt stays due.
        assertTrue(PrivacyControl.getInstance().shouldShowPrivacy(app));
    }
}
