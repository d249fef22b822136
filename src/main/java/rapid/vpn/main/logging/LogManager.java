/*
 * Singleton that sends each logged event to three places: UserStats, AnalyticsTracker and
 * ServerLogStore. notifyActivity sets up the store's preferences, records the login and
 * initializes the tracker. logEvent writes the event to the log and then hands it to each of the
 * three in turn.
 */
package rapid.vpn.main.logging;

import android.app.Activity;
import android.content.Context;

import rapid.vpn.main.util.Logger;

public class LogManager {

    private static LogManager instance;

    private LogManager() {
    }

    public static LogManager getInstance() {
        if (instance == null) {
            instance = new LogManager();
        }
        return instance;
    }

    public void notifyActivity(Activity activity) {
        ServerLogStore.getInstance().initPrefs(activity);
        UserStats.recordLogin(activity);
        AnalyticsTracker.getInstance().init(activity);
    }

    public void logEvent(Context activity, String content) {
        Logger.log("CommonLog---------------->" + content);

        // Each destination has its own try block, so a failure in one still lets the later ones
        // receive the event.
        try {
            UserStats.logEvent(activity, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            AnalyticsTracker.getInstance().logEvent(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            ServerLogStore.getInstance().addEvent(activity, content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
