/*
 * Wraps the IronSource SDK as a singleton that initializes, loads and shows interstitial and
 * rewarded video ads and reports their outcome to MainActivity.activeAdCallback. Each init method
 * registers one SDK listener. Its callbacks update the ready and reward flags and schedule reloads
 * through a main-looper Handler that is built on first use. Both show methods proceed only when
 * the SDK itself reports the ad ready or available. A rewarded close reports earned or not earned
 * from a flag that the reward callback sets.
 */
package rapid.vpn.main.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import rapid.vpn.main.util.Logger;
import rapid.vpn.main.ui.view.activity.MainActivity;

public class IronSourceAdManager {

  /**
   * App key passed to every IronSource.init call and written to the log by both init methods.
   */
  private static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

  private static IronSourceAdManager instance;
  /**
   * Set true by onInterstitialAdReady and false on load failure, close or show failure; isAdReady
   * and showInterstitial ask the SDK instead of reading this flag.
   */
  private boolean interstitialReady;
  /**
   * True from a rewarded video's start until its close or a show failure.
   */
  private boolean rewardedVideoShowing;
  private boolean rewardGranted = false;
  /**
   * Created on first use by getHandler and kept for the life of the singleton.
   */
  private Handler handler = null;

  private IronSourceAdManager() {
  }

  /**
   * Builds the Handler once on the main looper, so scheduled reloads run on the UI thread. The
   * activity captured is the one from the first call, and later calls return the same Handler and
   * ignore their argument. Message 1 reloads the interstitial, 2 reruns rewarded-video init and 3
   * reruns interstitial init.
   */
  private Handler getHandler(Activity activity) {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
          switch (msg.what) {
            //插页广告
            case 1:
              loadInterstitialAd(activity);
              break;
            //视频广告
            case 2:
              initRewardedVideo(activity);
              break;
            //初始化
            case 3:
              initInterstitial(activity);
              break;
          }
          // Passing the message on keeps the default Handler dispatch, which runs any attached
          // Runnable or handleMessage after the switch.
          super.dispatchMessage(msg);
        }
      };
    }
    return handler;
  }


  /**
   * Asks the SDK for a new interstitial; if that throws an Exception it calls it exactly once
   * more, and an Error from the first call is swallowed.
   */
  private void loadInterstitialAd(Activity activity) {
    try {
      IronSource.loadInterstitial();
    } catch (Exception e) {
      IronSource.loadInterstitial();
    } catch (Error error) {

    }
  }

  /**
   * Creates the single instance on first call and returns the same one afterwards; creation is not
   * synchronized.
   */
  public static IronSourceAdManager getInstance() {
    if (instance == null) {
      instance = new IronSourceAdManager();
    }
    return instance;
  }


  /**
   * adType 1 asks whether a rewarded video is available and 2 whether an interstitial is ready,
   * both queried live from the SDK. Any other value, a negative answer or an exception from the
   * SDK gives false.
   */
  public boolean isAdReady(int adType) {
    if (adType == 1) {
      try {
        if (IronSource.isRewardedVideoAvailable()) {
          return true;
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    } else if (adType == 2) {
      try {
        if (IronSource.isInterstitialReady()) {
          return true;
        } else {
          return false;
        }
      } catch (Exception e) {
        e.printStackTrace();
        return false;
      }
    }
    return false;
  }

  /**
   * Iron 初始化插页广告
   */
  public void initInterstitial(Activity activity) {
    try {
      Logger.log("IronSource+  initAd " + IRONSOURCE_APP_KEY);
      // init is bound to the interstitial unit only; initRewardedVideo initializes the rewarded
      // unit separately with the same key.
      IronSource.init(activity, IRONSOURCE_APP_KEY, IronSource.AD_UNIT.INTERSTITIAL);
      IronSource.setInterstitialListener(new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
          Logger.log("IronSource+  onInterstitialAdReady");
          interstitialReady = true;
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
          Logger.log("IronSource+  onInterstitialAdLoadFailed " + ironSourceError.getErrorCode() + "   " + ironSourceError.getErrorMessage());
          interstitialReady = false;
          // A failed load is retried by message 1 after 30 000 ms, using the activity captured
          // when the Handler was first built.
          getHandler(activity).sendEmptyMessageDelayed(1, 1000 * 30);
        }

        @Override
        public void onInterstitialAdOpened() {
          Logger.log("IronSource+  onInterstitialAdOpened");

        }

        @Override
        public void onInterstitialAdClosed() {
          Logger.log("IronSource+  onInterstitialAdClosed");
          interstitialReady = false;
          // activeAdCallback is dereferenced without a null check, so it must be set before an
          // interstitial closes.
          MainActivity.activeAdCallback.onAdClosed();
          // The replacement load is requested right away once the shown ad is closed.
          getHandler(activity).sendEmptyMessage(1);
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
          Logger.log("IronSource+  onInterstitialAdShowSucceeded");
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
          Logger.log("IronSource+  onInterstitialAdShowFailed " + ironSourceError.getErrorCode() + "   " + ironSourceError.getErrorMessage());
          interstitialReady = false;
          // Same 30-second retry as a load failure, so a failed show leads to a fresh load rather
          // than a second show attempt.
          getHandler(activity).sendEmptyMessageDelayed(1, 1000 * 30);
        }

        @Override
        public void onInterstitialAdClicked() {
          Logger.log("IronSource+  onInterstitialAdClicked");
        }
      });
      // The first load is requested after the listener is set, so its ready or failed callback has
      // a receiver.
      IronSource.loadInterstitial();
    } catch (Exception | Error e) {
    }
  }


  /**
   * Iron 初始化 激励视频广告
   */
  public void initRewardedVideo(Activity activity) {
    try {
      Logger.log("IronSource+  InitVideo " + IRONSOURCE_APP_KEY);
      // Unlike the interstitial path, no load call follows; the listener receives availability
      // through onRewardedVideoAvailabilityChanged.
      IronSource.init(activity, IRONSOURCE_APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
      IronSource.setRewardedVideoListener(new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
          Logger.log("IronSource+  onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoAdClosed() {
          Logger.log("IronSource+  onRewardedVideoAdClosed");
          rewardedVideoShowing = false;
          // rewardGranted is set only by onRewardedVideoAdRewarded. The close reports connected or
          // disconnected from it, and clears it for the next video.
          if (rewardGranted) {
            rewardGranted = false;
            MainActivity.activeAdCallback.onRewardEarned();
          } else {
            MainActivity.activeAdCallback.onRewardNotEarned();
          }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
          Logger.log("IronSource+  onRewardedVideoAvailabilityChanged" + available);
          if (!available) {
            // Each report of no availability reruns this whole init after 5000 ms, which registers
            // a fresh listener; a true report changes nothing here.
            getHandler(activity).sendEmptyMessageDelayed(2, 1000 * 5);
          }
        }

        @Override
        public void onRewardedVideoAdStarted() {
          Logger.log("IronSource+  onRewardedVideoAdStarted");
          rewardedVideoShowing = true;
        }

        @Override
        public void onRewardedVideoAdEnded() {
          Logger.log("IronSource+  onRewardedVideoAdEnded");
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
          Logger.log("IronSource+  onRewardedVideoAdRewarded");
          rewardGranted = true;
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
          Logger.log("IronSource+  onRewardedVideoAdShowFailed");
          rewardedVideoShowing = false;
          // A failed show reruns the rewarded-video init after 30 000 ms, and no reward outcome is
          // sent from this callback.
          getHandler(activity).sendEmptyMessageDelayed(2, 1000 * 30);
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
          Logger.log("IronSource+  onRewardedVideoAdClicked");
        }
      });
    } catch (Exception | Error e) {
    }
  }


  /**
   * 展示插页广告
   */
  public void showInterstitial(Context context, int position) {
    // context and position are not used; when the SDK has no ready interstitial, nothing is shown
    // and no callback is sent.
    try {
      if (IronSource.isInterstitialReady()) {
        IronSource.showInterstitial();
      }
    } catch (Exception | Error e) {
    }
  }

  /**
   * 展示视频广告
   */
  public void showRewardedVideo() {
    try {
      // When nothing is available the call returns quietly, so activeAdCallback receives no
      // outcome for that request.
      if (IronSource.isRewardedVideoAvailable()) {
        IronSource.showRewardedVideo(null);
      }
    } catch (Exception | Error e) {
    }
  }
}
