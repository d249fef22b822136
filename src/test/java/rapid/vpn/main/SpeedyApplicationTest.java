/*
 * Checks the application's default uncaught-exception handler by calling it directly and reading
 * the next activity start recorded by the shadow application. The test depends on the application
 * having installed that handler before it runs.
 */
package rapid.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rapid.vpn.main.ui.view.activity.FirstActivity;

@RunWith(RobolectricTestRunner.class)
public class SpeedyApplicationTest {

    /** An uncaught exception (crash guard) relaunches the launcher screen with CLEAR_TOP and extra REBOOT. */
    @Test
    public void crashRelaunchesLauncherWithReboot() {
        Application app = RuntimeEnvironment.getApplication();
        // A new, unstarted Thread is passed as the crashing thread. Because the handler is called
        // directly, nothing actually fails and the test thread keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("reboot", relaunch.getStringExtra("REBOOT"));
        // Only the CLEAR_TOP bit is checked; other flags may also be set.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
