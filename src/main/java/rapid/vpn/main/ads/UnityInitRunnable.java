/*
 * Run on the UI thread for message 3, it starts loading a Unity rewarded video.
 */
package rapid.vpn.main.ads;

class UnityInitRunnable implements Runnable {

    final AdMessageHandler handler;

    UnityInitRunnable(AdMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        UnityAdManager.getInstance().loadRewardedVideo(handler.activity);
    }
}
