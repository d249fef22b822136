/*
 * Wraps the Vungle SDK as a lazily created singleton that starts the SDK, keeps one full-screen
 * and one rewarded-video placement loaded, and plays them on request. init stores the Application
 * and, once the SDK is ready, loads both placements. The play methods record in videoMode which
 * kind was started, so the shared play callback can tell MainActivity.activeAdCallback the
 * outcome. After each finished ad the same placement is loaded again. Load and play errors go
 * through a main-looper Handler: most reload after a minute, and exception code 9 runs init again.
 */
package rapid.vpn.main.ads;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import rapid.vpn.main.util.Logger;
import rapid.vpn.main.ui.view.activity.MainActivity;

public class AdManager {
    /**
     * Single shared instance, created by getInstance on its first call.
     */
    private static AdManager instance;
    /**
     * Set to false by playFullAd and to true by playVideoAd just after playAd is called. onAdEnd
     * reads it to choose which listener method to call.
     */
    private boolean videoMode = false;
    /**
     * Kept by init so the handler's re-init message can call init again with the same Application.
     */
    private Application application;
    //Vungle
    private LoadAdCallback loadCallback = new LoadAdCallback() {
        // Code 9 re-initializes at once. Any other error on one of the two known placements
        // schedules a reload of that placement after 60 * 1000 ms, that is 60 seconds. Errors on
        // any other placement id are only logged.
        @Override
        public void onError(String placementReferenceId, com.vungle.warren.error.VungleException exception) {

            Logger.log("Vungle + onAdError +" + placementReferenceId + "   " + exception.getExceptionCode() + "  " + exception.getLocalizedMessage());

            if (exception.getExceptionCode() == 9) {
                getHandler().sendEmptyMessage(2);
            } else if (placementReferenceId.equals("YOUR_FULL_PLACEMENT_ID")) {
                getHandler().sendEmptyMessageDelayed(3, 60 * 1000);
            } else if (placementReferenceId.equals("YOUR_VIDEO_PLACEMENT_ID")) {
                getHandler().sendEmptyMessageDelayed(1, 60 * 1000);
            }
        }

        @Override
        public void onAdLoad(String id) {
            Logger.log("Vungle + onAdLoad +" + id);
        }
    };
    /**
     * Shared by both play methods; its three-argument onAdEnd reports the result and then reloads
     * the placement just shown.
     */
    private final PlayAdCallback playCallback = new PlayAdCallback() {

        @Override
        public void onAdClick(String id) {
            Logger.log("Vungle + onAdClick +" + id);
        }

        @Override
        public void onAdViewed(String id) {
            Logger.log("Vungle + onAdViewed +" + id);
        }

        @Override
        public void onAdRewarded(String id) {
            Logger.log("Vungle + onAdRewarded +" + id);
        }

        @Override
        public void onAdLeftApplication(String id) {
            Logger.log("Vungle + onAdLeftApplication +" + id);
        }

        @Override
        public void onAdStart(String id) {
            Logger.log("Vungle + onAdStart +" + id);
        }

        // Routes errors the same way as the load callback: code 9 re-initializes, and otherwise
        // the failed placement reloads after a minute.
        @Override
        public void onError(String id, com.vungle.warren.error.VungleException exception) {
            Logger.log("Vungle error:" + exception.getLocalizedMessage());

            if (exception.getExceptionCode() == 9) {
                getHandler().sendEmptyMessage(2);
            } else if (id.equals("YOUR_FULL_PLACEMENT_ID")) {
                getHandler().sendEmptyMessageDelayed(3, 60 * 1000);
            } else if (id.equals("YOUR_VIDEO_PLACEMENT_ID")) {
                getHandler().sendEmptyMessageDelayed(1, 60 * 1000);
            }
        }

        @Override
        public void onAdEnd(String id) {
            Logger.log("Vungle + onAdEnd +" + id);
        }

        @Override
        public void creativeId(String id) {

        }


        @Override
        public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
            Logger.log("Vungle + onAdEnd +" + id + "  " + completed + "  " + isCTAClicked);

            // In video mode a completed ad reports onRewardEarned and an unfinished one
            // onRewardNotEarned. A full-screen ad always reports onAdClosed, whatever the outcome.
            if (videoMode) {
                if (completed) {
                    MainActivity.activeAdCallback.onRewardEarned();
                } else {
                    MainActivity.activeAdCallback.onRewardNotEarned();
                }
            } else {
                MainActivity.activeAdCallback.onAdClosed();
            }

            // Asks for the next ad on the same placement right away, with no delay, unlike the
            // error path.
            if (id.equals("YOUR_FULL_PLACEMENT_ID")) {
                getHandler().sendEmptyMessage(3);
            } else if (id.equals("YOUR_VIDEO_PLACEMENT_ID")) {
                getHandler().sendEmptyMessage(1);
            }
        }
    };

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * adType 1 checks the video placement and 2 the full-screen one; any other value gives false,
     * as does any Exception or Error thrown by the SDK. These numbers differ from the handler
     * codes, where 2 means re-init and 3 means the full-screen ad.
     */
    public boolean isAdReady(int adType) {
        switch (adType) {
            case 1:
                try {
                    if (Vungle.canPlayAd("YOUR_VIDEO_PLACEMENT_ID") && Vungle.isInitialized()) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                } catch (Error e) {
                    return false;
                }
            case 2:
                try {
                    if (Vungle.canPlayAd("YOUR_FULL_PLACEMENT_ID") && Vungle.isInitialized()) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    return false;
                } catch (Error e) {
                    return false;
                }
        }
        return false;
    }

    /**
     * Does nothing unless the SDK is initialized, and schedules no retry in that case. There is no
     * try block, so an SDK exception reaches the caller.
     */
    public void loadFullAd() {
        Logger.log("Vungle + InitAd +" + Vungle.isInitialized());
        if (Vungle.isInitialized()) {
            Vungle.loadAd("YOUR_FULL_PLACEMENT_ID", loadCallback);
        }
    }

    /**
     * Same as loadFullAd but for the video placement; exceptions are logged and Errors are
     * ignored.
     */
    public void loadVideoAd() {
        try {
            Logger.log("Vungle + InitVideo +" + Vungle.isInitialized());
            if (Vungle.isInitialized()) {
                Vungle.loadAd("YOUR_VIDEO_PLACEMENT_ID", loadCallback);
            }
        } catch (Exception e) {
            Logger.error(e);
        } catch (Error e) {
        }
    }

    /**
     * Plays only when the placement has an ad ready and the SDK is initialized. Otherwise it
     * returns silently and the listener is never called.
     */
    public void playFullAd() {
        if (Vungle.canPlayAd("YOUR_FULL_PLACEMENT_ID") && Vungle.isInitialized()) {
            Vungle.playAd("YOUR_FULL_PLACEMENT_ID", null, playCallback);
            // Cleared so that onAdEnd reports onAdClosed instead of a reward result.
            videoMode = false;
        }
    }

    public void playVideoAd() {
        try {
            if (Vungle.canPlayAd("YOUR_VIDEO_PLACEMENT_ID") && Vungle.isInitialized()) {
                Vungle.playAd("YOUR_VIDEO_PLACEMENT_ID", null, playCallback);
                // Set so that onAdEnd reports onRewardEarned or onRewardNotEarned, depending on
                // the completed flag.
                videoMode = true;
            }
        } catch (Exception e) {
            Logger.error(e);
        } catch (Error e) {
        }
    }

    private Handler handler = null;

    // 1 reloads the video ad, 2 re-initializes the SDK, 3 reloads the full-screen ad
    private Handler getHandler() {
        // Created lazily on the main looper, so every reload and re-init it dispatches runs on the
        // main thread.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                // The work is done before handing on to the default dispatch; unknown codes pass
                // through with nothing done.
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case 3:
                            loadFullAd();
                            break;
                        case 2:
                            init(application);
                            break;
                        case 1:
                            loadVideoAd();
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * Records the Application, then loads both placements: right away if the SDK is already
     * initialized, or from onSuccess once Vungle.init completes. An init error is only logged, and
     * no retry is made here.
     */
    public void init(Application application) {
        this.application = application;

        if (!Vungle.isInitialized()) {
            Vungle.init("YOUR_VUNGLE_APP_ID", application, new InitCallback() {
                @Override
                public void onSuccess() {
                    Logger.log("Vungle+onSuccess");

                    // The valid placements are only logged; the loads below use the fixed
                    // placement ids either way.
                    String[] placementIds = Vungle.getValidPlacements().toArray(new String[]{});
                    for (int i = 0; i < placementIds.length; i++) {
                        Logger.log("Vungle+" + placementIds[i]);
                    }

                    loadFullAd();
                    loadVideoAd();
                }

                @Override
                public void onError(com.vungle.warren.error.VungleException throwable) {
                    Logger.log("Vungle+" + throwable);
                }

                @Override
                public void onAutoCacheAdAvailable(String placementId) {
                    Logger.log("Vungle onAutoCacheAdAvailable +    " + placementId);
                }
            });
        } else {
            loadFullAd();
            loadVideoAd();
        }
    }
}
