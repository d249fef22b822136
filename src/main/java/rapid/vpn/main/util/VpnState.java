/*
 * Holds a process-wide connection flag in a public static field and offers static lookups of
 * display metrics and network reachability. A day counter is reached through the eagerly built
 * singleton.
 */
package rapid.vpn.main.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import java.util.Date;

/**
 * The connection state sent with every request (0 idle, 1 connected) and small device helpers.
 */
public class VpnState {
    public static int state = 0;

    private static final VpnState instance = new VpnState();

    private VpnState() {
    }

    public static VpnState getInstance() {
        return instance;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager counts as no network instead of causing a failure.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whole days elapsed from the first date to the second; negative when the first is later.
     */
    public int daysBetween(Date from, Date to) {
        // Integer division truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
        return (int) ((to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000));
    }
}
