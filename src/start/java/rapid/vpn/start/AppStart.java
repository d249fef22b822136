/*
 * Runs inside Robolectric with the main looper paused, so the test advances time itself. It gives
 * the installed package a signature and the device an android_id before FirstActivity is built,
 * then polls for the activity the splash starts and builds that one from its intent. The only
 * check is that some screen was started; everything else is printed output, and the server is
 * stopped in every case.
 */
package rapid.vpn.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.ui.view.activity.FirstActivity;

/**
 * The start (mvn -Pstart test): the API server replacement up, the app pointed at it, the launcher
 * activity started as the system starts it, the splash run into the home screen, and the texts the
 * home screen then shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, and baseUrl reports the one that was chosen.
        ApiServer server = ApiServer.start(0, new File("stubs/server/data"));
        try {
            ServerUrls.getInstance().setBaseUrl(server.baseUrl());
            // A device's part: the installed package is signed and the device has its android_id.
            Application app = RuntimeEnvironment.getApplication();
            // Writes the signature into the package info that Robolectric keeps, so code reading
            // the app's own signature finds one.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature("308201a4a00302010202045e1c")};
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8f3b2c6d1a9e4057");
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = Robolectric.buildActivity(FirstActivity.class, launch).setup().get();
            System.out.println("Splash shows: " + texts(splash.getWindow().getDecorView()));
            Intent next = null;
            // Waits at most 150 rounds of 100 ms. Sleeping gives background threads real time for
            // their requests, and idleFor runs main-looper tasks posted with delays, which the
            // paused looper would otherwise hold back.
            for (int i = 0; i < 150 && next == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(app).getNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("the splash opened no screen");
            }
            // The class comes from the started intent, so the test follows whichever screen the
            // splash chose, and passing that intent keeps its extras.
            Activity home = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Splash opened " + home.getClass().getSimpleName());
            System.out.println("Home screen shows: " + texts(home.getWindow().getDecorView()));
        } finally {
            server.stop();
        }
    }

    /**
     * Depth-first walk that collects shown, non-empty TextViews, buttons included, producing
     * output such as "[Connect] [Settings] ".
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
