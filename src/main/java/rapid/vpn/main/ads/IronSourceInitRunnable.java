/*
 * Run on the UI thread for message 5, it sets up IronSource's interstitial and then its rewarded
 * video with the handler's Activity.
 */
package rapid.vpn.main.ads;

class IronSourceInitRunnable implements Runnable {

    final AdMessageHandler handler;

    IronSourceInitRunnable(AdMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        IronSourceAdManager.getInstance().initInterstitial(handler.activity);
        IronSourceAdManager.getInstance().initRewardedVideo(handler.activity);
    }
}
