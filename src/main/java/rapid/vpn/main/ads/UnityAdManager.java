/*
 * Wraps Unity Ads as a singleton that initializes the SDK on the first load request, loads and
 * shows rewarded videos and interstitials, and reports outcomes to MainActivity.activeAdCallback.
 * loadRewardedVideo and loadInterstitial store the Context and pass the request to initAndLoad.
 * initAndLoad loads at once if the SDK is initialized, or else initializes first and loads from
 * the completion callback. Load results set one of two ready flags. Both show methods share one
 * show listener and record the kind being shown in pendingAdType, which tells the listener which
 * flag to clear, whether to grant a reward and which reload to schedule.
 */
package rapid.vpn.main.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.services.ads.UnityAdsImplementation;

import rapid.vpn.main.util.Logger;
import rapid.vpn.main.ui.view.activity.MainActivity;

public class UnityAdManager {

    /**
     * Game id passed to the SDK initializer.
     */
    private static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";

    private static UnityAdManager instance;
    /**
     * Last Context given to a load method; Handler-driven reloads reuse it.
     */
    private Context context;
    /**
     * Set only by a successful init callback; while it is false, every load request starts a new
     * initialization.
     */
    private boolean sdkInitialized=false;
    /**
     * 1 for rewarded video, 2 for interstitial; set just before a show so the shared showListener
     * can route its callbacks, and overwritten by the next show.
     */
    private int pendingAdType;
    /**
     * Ready flags are raised on load success and cleared on load failure, show failure or show
     * completion.
     */
    private boolean videoReady=false;
    private boolean interstitialReady=false;

    private Handler handler = null;

    /**
     * Message 1 reloads the rewarded video and message 3 the interstitial, both with the stored
     * context; these codes differ from the adType values 1 and 2.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        //激励视频广告
                        case 1:
                            loadRewardedVideo(context);
                            break;
                        case 3:
                            loadInterstitial(context);
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    private UnityAdManager() {
    }

    public static UnityAdManager getInstance() {
        if (instance == null) {
            instance = new UnityAdManager();
        }
        return instance;
    }

    // Sử dụng Game ID từ Unity Dashboard
    private void initAndLoad(Context context, final int adType) {
        if (sdkInitialized) {
            loadAd(adType);  // Nạp quảng cáo nếu SDK đã khởi tạo
            return;
        }

        UnityAdsImplementation.initialize(context, UNITY_GAME_ID, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                sdkInitialized = true;
                loadAd(adType);
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                Logger.log("Unity InitFailed "+message);
            }
        });
    }

    /**
     * Both ad kinds go through the same load call; adType decides which ready flag the callback
     * raises. A failure schedules a reload after 60 000 ms, through message 1 for rewarded and 3
     * for interstitial, and any other adType changes nothing.
     */
    private void loadAd(final int adType) {
        Logger.log("Unity AD loadAdAndVideo = " + adType + "  "+"" );
        UnityAds.load("", new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                if (adType == 1) {
                    videoReady = true;
                } else if (adType == 2) {
                    interstitialReady = true;
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError unityAdsLoadError, String message) {
                Logger.log("Unity AD onUnityAdsFailedToLoad = " + adType + "  " + placementId + " " + message + " unityAdsLoadError " + unityAdsLoadError.name());
                if(adType==1){
                    videoReady = false;
                    getHandler().sendEmptyMessageDelayed(1, 1000 * 60);
                }else if (adType == 2) {
                    interstitialReady = false;
                    getHandler().sendEmptyMessageDelayed(3, 1000 * 60);
                }
            }
        });
    }

    /**
     * Returns the cached flag for adType 1 (rewarded) or 2 (interstitial) and false otherwise; the
     * log prints only the video flag, whatever adType is.
     */
    public boolean isAdReady(int adType) {
        Logger.log("unity广告canplay:"+videoReady);
        if(adType==1){
            return videoReady;
        }else if(adType==2){
            return interstitialReady;
        }
        return false;
    }

    public void loadInterstitial(final Context context) {
        this.context = context;
        initAndLoad(context, 2);
    }

    public void loadRewardedVideo(final Context context) {
        this.context = context;
        initAndLoad(context, 1);
    }

    /**
     * position is not used; with no ready interstitial the call does nothing and no callback is
     * sent.
     */
    public void showInterstitial(Activity activity,int position) {
        try {
            if(interstitialReady) {
                pendingAdType =2;
                UnityAds.show(activity, "", new UnityAdsShowOptions(), showListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for rewarded video, recording pendingAdType 1.
     */
    public void showRewardedVideo(Activity activity) {
        Logger.log("播放unity广告");
        try {
            if(videoReady) {
                pendingAdType =1;
                UnityAds.show(activity, "", new UnityAdsShowOptions(), showListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private IUnityAdsShowListener showListener = new IUnityAdsShowListener() {
        // A failed show clears the flag of the kind being shown and reloads it after 60 000 ms;
        // activeAdCallback is not called in this case.
        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Logger.log("Unity onUnityAdsShowFailure=" + placementId+"errorCode :"+message);
            if(pendingAdType ==1){
                videoReady= false;
                getHandler().sendEmptyMessageDelayed(1, 1000 * 60);
            }else if (pendingAdType == 2) {
                interstitialReady= false;
                getHandler().sendEmptyMessageDelayed(3, 1000 * 60);
            }
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Logger.log("Unity onUnityAdsShowStart=" + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Logger.log("Unity onUnityAdsShowComplete=" + placementId + " " + state);
            switch (state) {
                case SKIPPED:
                    if (MainActivity.activeAdCallback != null) {
                        MainActivity.activeAdCallback.onRewardNotEarned();
                        MainActivity.activeAdCallback.onAdClosed();
                    }
                    break;
                case COMPLETED:
                    if (pendingAdType == 1) {
                        if (MainActivity.activeAdCallback != null) {
                            MainActivity.activeAdCallback.onRewardEarned();
                        }
                    }
                    if (MainActivity.activeAdCallback != null) {
                        MainActivity.activeAdCallback.onAdClosed();
                    }
                    break;
            }
            // Quảng cáo đã hiển thị xong, nạp lại quảng cáo mới
            if (pendingAdType == 1) {
                videoReady= false;
                getHandler().sendEmptyMessageDelayed(1, 1000 * 3);
            } else if (pendingAdType == 2) {
                interstitialReady= false;
                getHandler().sendEmptyMessageDelayed(3, 1000 * 3);
            }
        }
    };
}
