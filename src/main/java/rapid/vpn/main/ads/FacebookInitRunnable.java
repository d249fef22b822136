/*
 * Run on the UI thread for message 1, it creates both Facebook ads and starts loading them,
 * interstitial first, using the handler's Activity.
 */
package rapid.vpn.main.ads;

class FacebookInitRunnable implements Runnable {

    final AdMessageHandler handler;

    FacebookInitRunnable(AdMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        FacebookAd.getInstance().initInterstitial(handler.activity);
        FacebookAd.getInstance().initRewarded(handler.activity);
    }


}
