/*
 * Reports whether a full-screen or video ad can be shown now, and starts ad network setup.
 * hasFullAd and hasVideoAd read a comma-separated network order from NetControl's config and
 * return true at the first network that reports a loaded ad. showFullAd and playVideo hand the
 * actual display to FullAdManager. initAd works once per instance: it posts InitAdRunnable to the
 * UI thread, whose background thread sends start-up messages through the Handler that getHandler
 * builds.
 */
package rapid.vpn.main.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.util.Logger;

public class AdController {
    /**
     * Created lazily by getInstance with no locking; reset sets it back to null so the next
     * getInstance builds a fresh controller.
     */
    private static AdController instance;
    /**
     * Set before the UI-thread work is posted, so a second initAd on the same instance returns at
     * once even if the first start-up has not run yet.
     */
    private boolean initialized = false;
    private Handler handler = null;

    private AdController() {

    }

    /**
     * Built once and kept, so the handler holds the Activity from the first call and later calls
     * ignore their argument. The handler is bound to the main looper whichever thread calls this.
     */
    final Handler getHandler(Activity context) {
        if (handler == null) {
            handler = new AdMessageHandler(this, Looper.getMainLooper(), context);
        }

        return handler;
    }


    /**
     * Type 2 is the full-screen slot, as in FacebookAd.isAdReady. Any name not listed logs
     * AdShowFail and counts as not ready.
     */
    private boolean isFullReady(String sort, Activity context) {
        if (sort.equals("facebook")) {
            return FacebookAd.getInstance().isAdReady(2) && FullAdManager.getInstance().isClickAllowed(context, "");
        } else if (sort.equals("unity")) {
            // Unity is not limited by the daily click count
            return UnityAdManager.getInstance().isAdReady(2);
        } else if (sort.equals("ironsource")) {
            return IronSourceAdManager.getInstance().isAdReady(2) && FullAdManager.getInstance().isClickAllowed(context, "");
        } else if (sort.equals("vungle")) {
            return AdManager.getInstance().isAdReady(2) && FullAdManager.getInstance().isClickAllowed(context, "");
        } else if (sort.equals("pangle")) {
            return PangleAdManager.getInstance().isAdReady(2) && FullAdManager.getInstance().isClickAllowed(context, "");
        }
        Logger.info("AdShowFail " + sort);
        return false;
    }


    /**
     * Type 1 is the video slot. Facebook has no branch here, so a 'facebook' entry is reported as
     * not ready.
     */
    private boolean isVideoReady(String videoSort, Activity activity) {
        if (videoSort.equals("unity")) {
            return UnityAdManager.getInstance().isAdReady(1);
        } else if (videoSort.equals("ironsource")) {
            return IronSourceAdManager.getInstance().isAdReady(1);
        } else if (videoSort.equals("vungle")) {
            return AdManager.getInstance().isAdReady(1);
        } else if (videoSort.equals("pangle")) {
            return PangleAdManager.getInstance().isAdReady(1);
        }
        Logger.info("VideoShowFail " + videoSort);
        return false;
    }

    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    public boolean hasVideoAd(Activity activity) {
        String videoSort = NetControl.getInstance().getConfig(activity).getVideoPlaySort();
        if (videoSort == null || "".equals(videoSort)) {
            videoSort = "admob";
        }
        // split keeps surrounding spaces, so 'unity, vungle' checks ' vungle', which matches no
        // network. The loop returns at the first ready entry.
        if (videoSort.contains(",")) {
            String[] sortList = videoSort.split(",");
            for (int i = 0; i < sortList.length; i++) {
                String sort = sortList[i];
                if (isVideoReady(sort, activity)) {
                    return true;
                }
            }
        } else {
            if (isVideoReady(videoSort, activity)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasFullAd(Activity activity) {
        String sort = NetControl.getInstance().getConfig(activity).getFullPlaySort();

        if (sort == null || "".equals(sort)) {
            sort = "facebook";
        }
        // Example: 'pangle,facebook' returns true if Pangle has a loaded full-screen ad and
        // today's click count allows it; otherwise it tries Facebook.
        if (sort.contains(",")) {
            String[] sortList = sort.split(",");
            for (int i = 0; i < sortList.length; i++) {
                String oneSort = sortList[i];
                if (isFullReady(oneSort, activity)) {
                    return true;
                }
            }
        } else {
            if (isFullReady(sort, activity)) {
                return true;
            }
        }
        return false;
    }

    public void initAd(Activity context) {
        if (initialized) {
            return;
        }

        initialized = true;

        Logger.info("initAd");

        context.runOnUiThread(new InitAdRunnable(this, context));
    }


    /**
     * Drops only the static reference. The old instance keeps its handler and flag for anyone
     * still holding it, and the next getInstance starts with initialized false.
     */
    public void reset() {
        if (instance != null) {
            instance = null;
        }
    }

    public void showFullAd(Activity context, int position) {
        // VIP level 100 suppresses full-screen ads entirely; other levels go on to FullAdManager's
        // position and interval checks.
        if (NetControl.getInstance().getVipLevel() != 100) {
            FullAdManager.getInstance().showFullAd(context, position);
        }
    }

    public void playVideo(Activity context) {
        FullAdManager.getInstance().playVideo(context);
    }
}
