/*
 * Drives the launcher splash screen under Robolectric against a local stub API server. setUp
 * clears screen tracking and the account. It also starts a fresh server from the stub data folder
 * and points ServerUrls at it, and tearDown stops that server, so each test talks to its own. One
 * test follows the normal start: the animated loading text, the background work that fills
 * AppConfig.account, then the timed hand-off to MainActivity. The other checks that a launch into
 * a task that already holds screens only finishes.
 */
package rapid.vpn.main.ui.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import apiserver.ApiServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.Background;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.ui.view.Screens;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Resolved through the package manager, so the first assertion also proves that FirstActivity
     * is the package's launcher entry.
     */
    private final Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        Screens.reset();
        // Cleared so the test can tell when the start-up work has fetched an account; a value left
        // by an earlier test would end the wait at once.
        AppConfig.account = null;
        // Port 0 lets the server pick a free port, and baseUrl then reports the address it chose.
        server = ApiServer.start(0, new File("stubs/server/data"));
        ServerUrls.getInstance().setBaseUrl(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The launcher intent opens the splash; its text animates, the start-up work reaches the API server, then MainActivity opens. */
    @Test
    public void launcherSplashMovesOnToMain() throws Exception {
        assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
        FirstActivity splash = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
        View root = splash.getWindow().getDecorView();
        assertNotNull(Screens.withText(root, "Loading."));
        // Advances the main looper's clock by half a second, which is enough for the text to gain
        // one dot: "Loading." becomes "Loading..".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(Screens.withText(root, "Loading.."));
        Background.await(() -> AppConfig.account != null);
        // Even after the account has arrived, nothing has been started yet, so the hand-off waits
        // for the timer and not only for the work.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Another 1.5 s brings the looper to 2 s past setup, by which time MainActivity must have
        // been started and the splash must be finishing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A launcher start into a task that already holds screens finishes at once and opens nothing. */
    @Test
    public void launcherIntoRunningTaskFinishesAtOnce() {
        ActivityController<FirstActivity> splash = Robolectric.buildActivity(FirstActivity.class, launch);
        // Set before setup so that the activity's creation already sees it is not the task root.
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        assertTrue(splash.get().isFinishing());
        // Three seconds outlasts the two-second hand-off of the first test, so a pending start
        // would have fired by now.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
