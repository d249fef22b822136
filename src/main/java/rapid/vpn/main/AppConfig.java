/*
 * Process-wide settings kept as public static fields with their starting values; any class may
 * read or change them without locking, and they return to these values only when the class loads
 * in a fresh process.
 */
package rapid.vpn.main;

import app.model.Account;

public class AppConfig {
    public static boolean debug = false;
    public static String area = "";
    public static String country = "";
    public static boolean autoConnect = true;
    public static boolean smartConnectSelected = true;
    public static String password = "";
    public static String port = "";
    public static String method = "";
    public static boolean proxyEnabled = false;
    public static int retryCount = 0;
    public static Account account = null;
    public static boolean premium = false;
    public static boolean trial = false;
    public static String deviceId = "";
    public static boolean reconnecting = false;
    public static boolean firstRun = false;
    public static boolean updateAvailable = false;
}
