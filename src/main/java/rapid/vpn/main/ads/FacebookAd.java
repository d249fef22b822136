/*
 * Keeps one Facebook interstitial and one rewarded video loaded and reports whether each is ready
 * to the mediation code. initInterstitial and initRewarded create the ads and start the first
 * load. After that the listeners queue reloads through a lazily built main-looper Handler after a
 * close, an invalidated ad or an error. Closing either ad reports back through
 * MainActivity.activeAdCallback, and interstitial clicks feed FullAdManager's daily click count.
 */
package rapid.vpn.main.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import rapid.vpn.main.SpeedyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import rapid.vpn.main.ui.view.activity.MainActivity;
import rapid.vpn.main.util.Logger;

public class FacebookAd {
    private static FacebookAd instance;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private Context context;
    /**
     * Package-visible, while the rewarded id is private; the init methods set both.
     */
    String interstitialPlacementId = "";
    private String rewardedPlacementId = "";
    private boolean interstitialDismissed;
    /**
     * Starts false, so a video closed before completion reports onRewardNotEarned.
     */
    private boolean rewardCompleted = false;

    /**
     * Used by the first load in initRewarded and by every reload in loadRewarded, so these
     * callbacks cover each rewarded load.
     */
    RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.debug("Facebook Ad + onAdClicked:" + ad.getPlacementId());
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Every rewarded error leads to another load attempt; only the delay differs. Any
            // exception is logged instead of thrown back into the SDK callback.
            try {
                Logger.debug("Facebook Ad + onError:" + adError.getErrorMessage());
                // Transient errors are retried after a minute, others immediately
                if (adError.getErrorCode() == 2002
                        || adError.getErrorCode() == 1002
                        || adError.getErrorCode() == 1000
                        || adError.getErrorCode() == 1001
                        || adError.getErrorCode() == 2000
                        || adError.getErrorCode() == 2001) {
                    getHandler().sendEmptyMessageDelayed(4, 60 * 1000);
                } else {
                    getHandler().sendEmptyMessage(4);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.debug("Facebook Ad + onInterstitialDisplayed:" + ad.getPlacementId());
        }

        // Completion is only recorded here; which reward callback fires is decided when the video
        // closes, and the close clears it for the next video.
        @Override
        public void onRewardedVideoCompleted() {
            rewardCompleted = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            // The reload is queued before the callbacks run, so a new video starts loading even if
            // a callback throws. MainActivity.activeAdCallback must be set by this point.
            getHandler().sendEmptyMessage(4);

            // Example: completed then closed gives onRewardEarned then onAdClosed; closed early
            // gives onRewardNotEarned then onAdClosed.
            if (rewardCompleted) {
                rewardCompleted = false;
                MainActivity.activeAdCallback.onRewardEarned();
            } else {
                MainActivity.activeAdCallback.onRewardNotEarned();
            }
            MainActivity.activeAdCallback.onAdClosed();
        }
    };

    // 4 reloads the rewarded video, 5 reloads the interstitial
    private Handler getHandler() {
        // Built on first use from whichever thread calls, but bound to the main looper, so every
        // reload runs on the main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 4:
                            loadRewarded();
                            break;
                        case 5:
                            loadInterstitial();
                            break;
                        // Other codes are ignored here and reach only super.dispatchMessage.
                        default:
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }

        return handler;
    }

    /**
     * Does nothing before initInterstitial has created the ad, and reuses the same InterstitialAd
     * object for each reload.
     */
    private void loadInterstitial() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialListener)
                    .build());
        }
    }

    /**
     * Does nothing before initRewarded has created the ad; the reload reuses rewardedListener.
     */
    private void loadRewarded() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                    .withAdListener(rewardedListener)
                    .build());
        }
    }

    /**
     * Also the listener for the first load in initInterstitial.
     */
    InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
            interstitialDismissed = false;
            Logger.debug("Facebook + onInterstitialDisplayed:" + ad.getPlacementId());
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.debug("Facebook + onInterstitialDismissed:" + ad.getPlacementId());
            // activeAdCallback must be set by now. The next interstitial is requested 3 seconds
            // after the dismissal, not at once.
            interstitialDismissed = true;
            MainActivity.activeAdCallback.onAdClosed();
            getHandler().sendEmptyMessageDelayed(5, 3000);
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            try {
                Logger.debug("Facebook + onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                // Unlike the rewarded listener, only these codes queue a reload, after one minute;
                // no reload is queued for other codes.
                if (adError.getErrorCode() == 2002
                        || adError.getErrorCode() == 1002
                        || adError.getErrorCode() == 1000
                        || adError.getErrorCode() == 1001
                        || adError.getErrorCode() == 2000
                        || adError.getErrorCode() == 2001) {
                    getHandler().sendEmptyMessageDelayed(5, 60 * 1000);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.debug("Facebook + onAdClicked:" + ad.getPlacementId());
            // Counted under the empty source, the same key every isClickAllowed call in the
            // mediation uses. After three clicks on one day, every network held to that limit is
            // skipped.
            FullAdManager.getInstance().recordAdClick(MainActivity.instance, "");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            Logger.debug("Facebook + onLoggingImpression:" + ad.getPlacementId());
        }
    };
    /**
     * Shared by both listeners and isAdReady; getHandler creates it on first use.
     */
    private Handler handler = null;

    public static FacebookAd getInstance() {
        if (instance == null) {
            instance = new FacebookAd();
        }
        return instance;
    }

    /**
     * Type 1 checks the rewarded video and type 2 the interstitial. Any other type, a missing or
     * unloaded ad, or an exception gives false. A loaded but invalidated ad also gives false and
     * queues its reload, so a later call can succeed.
     */
    public boolean isAdReady(int type) {
        try {
            if (type == 1) {
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    if (rewardedVideoAd.isAdInvalidated()) {
                        getHandler().sendEmptyMessage(4);
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            } else if (type == 2) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    if (interstitialAd.isAdInvalidated()) {
                        getHandler().sendEmptyMessage(5);
                        return false;
                    }
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void initInterstitial(Context context) {
        // Catches Error as well as Exception and drops it silently. A failed setup therefore
        // leaves the ad null or unloaded, and isAdReady(2) returns false.
        try {
            interstitialPlacementId = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
            Logger.debug("Facebook 开始初始化:" + interstitialPlacementId);
            // Built with the application instance, not the context argument, and loaded with
            // interstitialListener so that errors and dismissals schedule reloads.
            interstitialAd = new InterstitialAd(SpeedyApplication.instance, interstitialPlacementId);
            interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialListener).build());
        } catch (Exception e) {
            Logger.debug("Facebook " + e);
            Logger.error(e);
        } catch (Error error) {
        }
    }

    public void initRewarded(Context context) {
        try {
            rewardedPlacementId = "YOUR_FB_REWARDED_PLACEMENT_ID";
            this.context = context;

            Logger.debug("Facebook 开始初始化:" + rewardedPlacementId);
            // Unlike the interstitial, this uses the passed context, which FacebookInitRunnable
            // supplies as the handler's Activity.
            rewardedVideoAd = new RewardedVideoAd(context, rewardedPlacementId);
            rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                    .withAdListener(rewardedListener)
                    .build());
        } catch (Exception e) {
            Logger.error(e);
        } catch (Error error) {
        }
    }

    public void showInterstitial(Context activity, int position) {
        try {
            Logger.info("Facebook + 播放FB插屏广告");
            // Shows nothing when the ad is not loaded; the mediation callers check isAdReady(2)
            // first.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showRewarded() {
        Logger.info("播放FB广告");
        // With no loaded video this only logs, and none of the reward callbacks fire.
        if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
            try {
                rewardedVideoAd.show();
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
}
