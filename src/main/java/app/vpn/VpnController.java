/*
 * Static facade that forwards app calls to a single VpnManager and turns VPN state codes into
 * VpnCallback notifications. startService must run before any other method that uses the manager.
 * setVpnHandler must run before stop, requestConnect or a state 2 report, since both fields start
 * null. isRunning is the shared connection flag that isServiceRunning reads.
 */
package app.vpn;

import android.app.Activity;
import android.content.Intent;

import rapid.vpn.main.callbacks.VpnCallback;
import rapid.vpn.main.control.ConnectStats;
import rapid.vpn.main.util.Logger;

public class VpnController {

    private static VpnManager service;
    private static VpnCallback vpnHandler;
    /**
     * Set true on state 2, false on state 4 and in stop().
     */
    public static boolean isRunning = false;

    public static void configService(Activity activity, String host, int port, String method, String password) {
        Logger.info("configService------" + host + " " + port + " " + method);
        service.configure(activity, host, port, method, password);
    }

    /**
     * Each call builds a fresh VpnManager bound to the Application context, replacing any earlier
     * one.
     */
    public static void startService(Activity activity) {
        service = new VpnManager();
        service.init(activity.getApplication());
        service.start();
    }

    public static boolean isServiceRunning() {
        return isRunning;
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.info("requestCode =" + requestCode + " resultCode= " + resultCode);
        service.onActivityResult(requestCode, resultCode, intent);
    }

    public static void attachActivity(Activity activity) {
        service.attach(activity);
    }

    public static void resumeService() {
        service.resume();
    }

    public static void pauseService() {
        service.pause();
    }

    public static void stopService() {
        service.stop();
    }

    public static void setVpnHandler(VpnCallback handler) {
        vpnHandler = handler;
    }

    public static void detachActivity(Activity activity) {
        service.detach(activity);
    }


    /**
     * Unlike stopService, this disconnects, clears isRunning and tells the handler to disconnect,
     * in that order.
     */
    public static void stop() {
        service.disconnect();
        isRunning = false;
        vpnHandler.disconnect();
    }

    /**
     * Traffic counters go straight to ConnectStats; nothing here keeps them.
     */
    public static void reportTraffic(long in, long out, String profile) {
        ConnectStats.getInstance().updateTraffic(in, out, profile);
    }

    // state codes reported by the VPN service
    public static void onStateChanged(int state) {
        // Only state 2 notifies the handler; 1 and 3 just log, 4 clears isRunning without a
        // callback, and other codes are ignored.
        switch (state) {
            case 1:
                Logger.info("start connect");
                break;
            case 2:
                Logger.info("connected");
                isRunning = true;
                vpnHandler.onConnected();
                break;
            case 3:
                Logger.info("stop disconnect");
                break;
            case 4:
                Logger.info("disconnected");
                isRunning = false;
                break;
        }
    }


    public static void requestConnect() {
        vpnHandler.connect();
    }
}
