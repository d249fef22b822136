/*
 * Static helpers that keep login and dismissal state in SharedPreferences and pass event names to
 * a Facebook AppEventsLogger. recordLogin rewrites the stored login time when none exists or when
 * it is seven or more days old. It then clears a stored dismissal day, unless a submitted flag is
 * set.
 */
package rapid.vpn.main.logging;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.appevents.AppEventsLogger;

import java.util.Date;

import rapid.vpn.main.util.Logger;
import rapid.vpn.main.util.VpnState;

public class UserStats {
    private static AppEventsLogger facebookLogger;

    public static void recordLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_files", Context.MODE_PRIVATE);
        // 0 means no login has been stored yet, which forces the timestamp to be written below.
        long firstLogin = sp.getLong("login_time", 0);
        Date old = new Date(firstLogin);
        Date now = new Date();
        int offDays = VpnState.getInstance().daysBetween(old, now);
        if (offDays >= 7 || firstLogin == 0)
            sp.edit().putLong("login_time", System.currentTimeMillis()).commit();
        SharedPreferences evaluate = context.getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE);
        boolean isEvaluate = evaluate.getBoolean("isSubmit", false);
        long dismiss = evaluate.getLong("has_show_day", 0L);
        offDays = VpnState.getInstance().daysBetween(new Date(dismiss), new Date());
        if (isEvaluate)
            return;
        // A stored 0 skips this reset. Otherwise the reset happens once daysBetween reports a
        // positive count, and it also clears conn_success in a third preferences file.
        if (dismiss > 0 && offDays > 0) {
            SharedPreferences.Editor editor = evaluate.edit();
            editor.putLong("has_show_day", 0);
            editor.putBoolean("has_show", false);
            editor.commit();

            context.getSharedPreferences("conn_times", Context.MODE_PRIVATE).edit().putBoolean("conn_success", false).commit();
        }
    }

    public static void logEvent(Context context, String content) {
        try {
            // The logger is built once, from the first context passed, and then reused.
            if (facebookLogger == null)
                facebookLogger = AppEventsLogger.newLogger(context);
            Logger.log("log:" + content);
            facebookLogger.logEvent(content, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
