/*
 * Static wrappers that send messages to android.util.Log at the verbose, debug, info and error
 * levels. logMessage, e and logError only forward to info or error.
 */
package rapid.vpn.main.util;

import android.content.Context;
import android.util.Log;

/**
 * The app's one logger: every message goes to android.util.Log under the tag "Logger".
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void info(String msg) {
        // String.valueOf makes a null message print as the text null.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void logMessage(String msg) {
        info(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Throwable throwable) {
        // The throwable is passed twice: its toString becomes the message, and the object itself
        // lets Log append the stack trace.
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void e(Throwable throwable) {
        error(throwable);
    }

    public static void logError(Throwable throwable) {
        error(throwable);
    }
}
