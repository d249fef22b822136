/*
 * Forwards named events to Logger, tagged with the app's package name, once an activity has called
 * init.
 */
package rapid.vpn.main.logging;

import android.app.Activity;
import android.content.Context;

import rapid.vpn.main.util.Logger;

/**
 * Event tracker: after init, each event name is written to the log.
 */
public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private Context appContext;

    private AnalyticsTracker() {
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public void init(Activity activity) {
        // The application context is kept instead of the activity, so the tracker holds no
        // reference to a screen after it closes.
        appContext = activity.getApplicationContext();
    }

    /**
     * Events before init are dropped.
     */
    public void logEvent(String name) {
        if (appContext != null) {
            // For example, the event "vpn_connected" is logged as "event", the package name, a
            // colon, then "vpn_connected".
            Logger.log("event " + appContext.getPackageName() + ": " + name);
        }
    }
}
