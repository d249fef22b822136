/*
 * Wraps the Pangle TTAdSdk as a singleton that keeps one preloaded full-screen ad and one rewarded
 * video and reports closes and reward outcomes to MainActivity.activeAdCallback. init stores the
 * Application and starts the SDK when needed. Once the SDK succeeds, init builds the ad native and
 * both ad slots and loads both ads. Each load callback stores the ad, raises its ready flag and
 * attaches the matching interaction listener. Each close posts a Handler message that drops the
 * used ad and loads a replacement, and load errors post the same message after 30 seconds.
 */
package rapid.vpn.main.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import rapid.vpn.main.util.Logger;
import rapid.vpn.main.ui.view.activity.MainActivity;

public class PangleAdManager {

  /**
   * App id placed in the SDK config by buildConfig.
   */
  private static final String PANGLE_APP_ID = "YOUR_PANGLE_APP_ID";
  /**
   * Code ids for the full-screen and rewarded slots built in init's success callback.
   */
  private static final String PANGLE_INTERSTITIAL_CODE_ID = "YOUR_PANGLE_INTERSTITIAL_CODE_ID";
  private static final String PANGLE_REWARD_VIDEO_CODE_ID = "YOUR_PANGLE_REWARD_VIDEO_CODE_ID";

  private static PangleAdManager instance;

  /**
   * Stored by init, used to create the ad native and reused when Handler message 2 reruns init.
   */
  private Application application;
  private TTAdNative adNative;//字节广告实体类

  /**
   * 全屏广告代码
   */
  private AdSlot interstitialSlot;
  /**
   * The loaded full-screen ad waiting to be shown; message 3 clears it together with
   * fullScreenReady.
   */
  private TTFullScreenVideoAd fullScreenAd;
  /**
   * Public; true only between a successful load and the next close-triggered reload or load error.
   */
  public boolean fullScreenReady = false;

  /**
   * 激励视频广告代码
   */
  private AdSlot rewardSlot;
  private TTRewardVideoAd rewardVideoAd;
  public boolean rewardVideoReady = false;

  private Handler handler = null;
  /**
   * Set by onVideoComplete and reset only when a new rewarded video loads, so the close of the
   * same video still reads its value.
   */
  private boolean rewardGranted = false;

  private PangleAdManager() {
  }

  /**
   * 全屏广告监听器
   */
  TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdShow() {

    }

    // Of this listener's events, only the close acts: it queues message 3 to replace the used ad,
    // then tells activeAdCallback, which must not be null, that the ad closed.
    @Override
    public void onAdClose() {
      getHandler().sendEmptyMessage(3);
      MainActivity.activeAdCallback.onAdClosed();
    }


    @Override
    public void onVideoComplete() {

    }
  };

  /**
   * 视频播放监听器
   */
  TTRewardVideoAd.RewardAdInteractionListener rewardVideoListener = new TTRewardVideoAd.RewardAdInteractionListener() {
    @Override
    public void onAdShow() {
      Logger.log("Pangle video + onAdShow +");
    }

    @Override
    public void onAdVideoBarClick() {
      Logger.log("Pangle video + onAdVideoBarClick +");
    }

    @Override
    public void onAdClose() {
      Logger.log("Pangle video + onAdClose +");
      // Message 1 drops this ad and loads the next one; the flag checked below belongs to the
      // video just closed, because only onRewardVideoAdLoad clears it.
      getHandler().sendEmptyMessage(1);
      if (rewardGranted) {
        MainActivity.activeAdCallback.onRewardEarned();
      } else {
        MainActivity.activeAdCallback.onRewardNotEarned();
      }
    }

    @Override
    public void onVideoComplete() {
      // Finishing playback is what counts as earning the reward; onRewardVerify only logs its
      // arguments.
      rewardGranted = true;
      Logger.log("Pangle video + onVideoComplete +");
    }

    @Override
    public void onVideoError() {
      Logger.log("Pangle video + onVideoError +");
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
      Logger.log("Pangle video + onRewardVerify + b = " + rewardVerify + " i = " + rewardAmount + " s = " + rewardName);
    }

    @Override
    public void onSkippedVideo() {
      Logger.log("Pangle video + onSkippedVideo +");
    }
  };

  /**
   * 穿山甲消息处理
   */
  private Handler getHandler() {
    if (handler == null) {
      handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
          switch (msg.what) {
            //重新加载激励视频广告
            case 1:
              rewardVideoAd = null;
              rewardVideoReady = false;
              loadRewardVideoAd();
              break;
            //初始化
            case 2:
              init(application);
              break;
            case 3:
              fullScreenAd = null;
              fullScreenReady = false;
              loadFullScreenAd();
              break;
          }
          super.dispatchMessage(msg);
        }
      };
    }
    return handler;
  }

  //初始化穿山甲的SDK
  private TTAdConfig buildConfig() {
    // Used only by init, and only while the SDK has not reported a successful init.
    return new TTAdConfig.Builder()
        .appId(PANGLE_APP_ID)//设置应用的ID
        .supportMultiProcess(false)//关闭多进程
        .coppa(0)
        .build();
  }


  /**
   * Creates the single instance on first call and returns it afterwards; creation is not
   * synchronized.
   */
  public static PangleAdManager getInstance() {
    if (instance == null) {
      instance = new PangleAdManager();
    }
    return instance;
  }

  /**
   * adType 1 returns rewardVideoReady and 2 returns fullScreenReady, both kept by this class's
   * load and close paths; any other value gives false.
   */
  public boolean isAdReady(int adType) {
    if (adType == 1) {
      try {
        return rewardVideoReady;
      } catch (Exception | Error e) {
      }
      return false;
    } else if (adType == 2) {
      try {
        return fullScreenReady;
      } catch (Exception | Error e) {
      }
      return false;
    }
    return false;
  }

  /**
   * 加载插页广告
   */
  public void loadFullScreenAd() {
    // Needs adNative and interstitialSlot, which are assigned only in init's success callback; the
    // log shows whether the SDK reports itself initialized.
    Logger.log("Pangle + InitAd +" + TTAdSdk.isInitSuccess());
    adNative.loadFullScreenVideoAd(interstitialSlot, new TTAdNative.FullScreenVideoAdListener() {
      @Override
      public void onError(int code, String message) {
        fullScreenReady = false;
        Logger.log("PangleInitAd + onError + code = " + code + " message = " + message);
        // Retries by message 3 after 30 000 ms, which also clears any stored ad before loading.
        getHandler().sendEmptyMessageDelayed(3, 1000 * 30);
      }

      @Override
      public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        Logger.log("PangleInitAd + onFullScreenVideoAdLoad ");
        fullScreenReady = true;
        fullScreenAd = ttFullScreenVideoAd;
        // The listener is attached to each new ad so that closing it starts the next reload.
        fullScreenAd.setFullScreenVideoAdInteractionListener(fullScreenListener);
      }

      @Override
      public void onFullScreenVideoCached() {
        Logger.log("PangleInitAd + onFullScreenVideoCached ");
      }
    });
  }

  /**
   * 加载激励视频广告
   */
  public void loadRewardVideoAd() {
    Logger.log("Pangle + InitVideo +" + TTAdSdk.isInitSuccess());
    // Needs adNative and rewardSlot from init's success callback.
    adNative.loadRewardVideoAd(rewardSlot, new TTAdNative.RewardVideoAdListener() {
      @Override
      public void onError(int code, String message) {
        Logger.log("PangleInitVideo + onError + code = " + code + " message = " + message);
        // Retry after 30 000 ms through message 1.
        getHandler().sendEmptyMessageDelayed(1, 1000 * 30);
        rewardVideoReady = false;
      }

      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        Logger.log("PangleInitVideo + onRewardVideoAdLoad ");
        rewardVideoAd = ttRewardVideoAd;
        // Clearing the reward flag on each new load keeps an earlier completed video from counting
        // for this one.
        rewardGranted = false;
        rewardVideoReady = true;
        rewardVideoAd.setRewardAdInteractionListener(rewardVideoListener);
      }

      @Override
      public void onRewardVideoCached() {

      }
    });
  }

  /**
   * Shows only when an ad object is held, without checking fullScreenReady; with no ad nothing
   * happens and no callback is sent.
   */
  public void showFullScreenAd(Activity activity) {
    if (fullScreenAd != null) {
      fullScreenAd.showFullScreenVideoAd(activity);
    }
  }

  public void showRewardVideoAd(Activity activity) {
    // Same guard for the rewarded video; an Exception is logged and an Error is swallowed.
    try {
      if (rewardVideoAd != null) {
        rewardVideoAd.showRewardVideoAd(activity);
      }
    } catch (Exception e) {
      Logger.error(e);
    } catch (Error e) {

    }
  }


  /**
   * 初始化穿山甲广告sdk 并加载广告
   */
  public void init(Application application) {
    // The Application is kept for creating the ad native and for a later rerun of init by message
    // 2.
    this.application = application;
    // SDK init starts only while the SDK does not report success; after that, this method just
    // starts both loads again.
    if (!TTAdSdk.isInitSuccess()) {
      Logger.log("Pangle + init +" + TTAdSdk.isInitSuccess());
      TTAdSdk.init(this.application, buildConfig(), new TTAdSdk.InitCallback() {
        @Override
        public void success() {
          Logger.log("Pangle + initSuccess +" + TTAdSdk.isInitSuccess());
          // The ad native and both slots are built before the first loads because the load methods
          // read them.
          adNative = TTAdSdk.getAdManager().createAdNative(PangleAdManager.this.application);
          interstitialSlot = new AdSlot.Builder()
              .setCodeId(PANGLE_INTERSTITIAL_CODE_ID)
              .build();
          rewardSlot = new AdSlot.Builder()
              .setCodeId(PANGLE_REWARD_VIDEO_CODE_ID)
              .build();
          loadFullScreenAd();
          loadRewardVideoAd();
        }

        @Override
        public void fail(int code, String message) {
          // A failed init is only logged; no retry is scheduled and no ads are loaded.
          Logger.log("Pangle + initFail +" + TTAdSdk.isInitSuccess());
        }
      });
    } else {
      loadFullScreenAd();
      loadRewardVideoAd();
    }
  }
}
