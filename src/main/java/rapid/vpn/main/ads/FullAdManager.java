/*
 * Decides whether a full-screen or rewarded video ad is shown and which network shows it, and
 * enforces a per-day click limit. showFullAd checks the position list and the time since the last
 * close. showFullSorted then walks the configured network order and shows through the first
 * network that is ready; playVideo does the same for video. recordAdClick and isClickAllowed share
 * one preferences file holding a single date and a counter per source. That limit gates the
 * full-screen choices and the Unity video.
 */
package rapid.vpn.main.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.util.Logger;

public class FullAdManager {
    private static FullAdManager instance;
    /**
     * Cached after the first playVideo call, so a later change to the config's video order is not
     * seen by this instance; fullSort is cached the same way by showFullSorted.
     */
    private String videoSort = "";
    private boolean lastShowFb = false;
    private String fullSort = "";

    private FullAdManager() {
    }

    /**
     * Shows only if position appears in getAdOpen and at least getLastShowAdTime seconds have
     * passed since "ad_close_time". An empty config always returns false. Matching is by
     * substring, so position 1 is accepted by a config of "12". With no stored close time (0), the
     * elapsed seconds since the epoch easily pass the interval.
     */
    private boolean canShowFullAd(Context context, int position) {
        String fullConfig = NetControl.getInstance().getConfig(context).getAdOpen();

        boolean canShowFullAd = false;
        if (!"".equals(fullConfig)) {
            SharedPreferences spf = context.getSharedPreferences("full_ad_close", Context.MODE_PRIVATE);
            long closeTime = spf.getLong("ad_close_time", 0);
            // Whole seconds since the stored close time, truncated by the division: a close 90500
            // ms ago gives 90.
            int secondsSinceClose = (int) ((System.currentTimeMillis() - closeTime) / 1000);

            // The position must be configured and the interval since the last close must have passed
            if (fullConfig.contains(String.valueOf(position))
                    && secondsSinceClose >= NetControl.getInstance().getConfig(context).getLastShowAdTime()) {
                canShowFullAd = true;
            }
        }

        if (canShowFullAd) {
            Logger.info("Full位置:<" + position + ">可以展示");
        } else {
            Logger.info("Full位置:<" + position + ">不展示");
        }

        return canShowFullAd;
    }

    public static FullAdManager getInstance() {
        if (instance == null) {
            instance = new FullAdManager();
        }
        return instance;
    }

    /**
     * Each branch tests the name first, so only the named network is queried. Every branch, Unity
     * included, also needs isClickAllowed with the empty source. Vungle and Pangle display through
     * their own calls, without the position.
     */
    private boolean tryShowFullAd(String fullSort, Activity activity, int position) {
        if (fullSort.equals("facebook") && FacebookAd.getInstance().isAdReady(2) && isClickAllowed(activity, "")) {
            FacebookAd.getInstance().showInterstitial(activity, position);
            return true;
        } else if (fullSort.equals("unity") && UnityAdManager.getInstance().isAdReady(2) && isClickAllowed(activity, "")) {
            UnityAdManager.getInstance().showInterstitial(activity, position);
            return true;
        } else if (fullSort.equals("ironsource") && IronSourceAdManager.getInstance().isAdReady(2) && isClickAllowed(activity, "")) {
            IronSourceAdManager.getInstance().showInterstitial(activity, position);
            return true;
        } else if (fullSort.equals("vungle") && AdManager.getInstance().isAdReady(2) && isClickAllowed(activity, "")) {
            AdManager.getInstance().playFullAd();
            return true;
        } else if (fullSort.equals("pangle") && PangleAdManager.getInstance().isAdReady(2) && isClickAllowed(activity, "")) {
            PangleAdManager.getInstance().showFullScreenAd(activity);
            return true;
        }
        Logger.info("AdShowFail " + fullSort);
        return false;
    }

    private boolean tryShowVideoAd(String videoSort, Activity activity) {
        // Only the Unity branch is held to the daily click limit; the others need just a loaded
        // video. Facebook is the last name tested.
        if (videoSort.equals("unity") && UnityAdManager.getInstance().isAdReady(1) && isClickAllowed(activity, "")) {
            UnityAdManager.getInstance().showRewardedVideo(activity);
            return true;
        } else if (videoSort.equals("ironsource") && IronSourceAdManager.getInstance().isAdReady(1)) {
            IronSourceAdManager.getInstance().showRewardedVideo();
            return true;
        } else if (videoSort.equals("vungle") && AdManager.getInstance().isAdReady(1)) {
            AdManager.getInstance().playVideoAd();
            return true;
        } else if (videoSort.equals("pangle") && PangleAdManager.getInstance().isAdReady(1)) {
            PangleAdManager.getInstance().showRewardVideoAd(activity);
            return true;
        } else if (videoSort.equals("facebook") && FacebookAd.getInstance().isAdReady(1)) {
            FacebookAd.getInstance().showRewarded();
            return true;
        }
        Logger.info("VideoShowFail " + videoSort);
        return false;
    }

    private void showFullSorted(Activity activity, int position) {
        // The order is read from config once, on the first show, with 'facebook' as the fallback;
        // later calls reuse it.
        if ("".equals(fullSort)) {
            fullSort = NetControl.getInstance().getConfig(activity).getFullPlaySort();
            if (fullSort == null || "".equals(fullSort)) {
                fullSort = "facebook";
            }
        }

        Logger.debug("fullSort = " + fullSort + " lastShowFb = " + lastShowFb + " lastShowFb = " + lastShowFb);

        // Stops at the first network that shows. If none is ready, nothing is shown and only the
        // AdShowFail lines are logged. Entries are not trimmed of spaces.
        if (fullSort.contains(",")) {
            String[] sortList = fullSort.split(",");
            for (int i = 0; i < sortList.length; i++) {
                String oneSort = sortList[i];

                if (tryShowFullAd(oneSort, activity, position)) {
                    Logger.info("AdShowSuccess " + oneSort);
                    break;
                }
            }
        } else {
            tryShowFullAd(fullSort, activity, position);
        }
    }

    public void playVideo(Activity activity) {
        // Read once with 'unity' as the fallback; this differs from the 'admob' fallback in
        // AdController.hasVideoAd.
        if ("".equals(videoSort)) {
            videoSort = NetControl.getInstance().getConfig(activity).getVideoPlaySort();
            if (videoSort == null || "".equals(videoSort)) {
                videoSort = "unity";
            }
        }
        if (videoSort.contains(",")) {
            String[] sortList = videoSort.split(",");
            for (int i = 0; i < sortList.length; i++) {
                String oneSort = sortList[i];
                if (tryShowVideoAd(oneSort, activity)) {
                    Logger.info("VideoShowSuccess " + oneSort);
                    break;
                }
            }
        } else {
            tryShowVideoAd(videoSort, activity);
        }
    }

    /**
     * The source string prefixes the counter key, while one date key is shared by all sources.
     * Example: the first click ever stores today's date and count 1, a second click that day
     * stores 2, and a click on a later day rewrites the date and sets the count back to 1. Dates
     * use the device's default time zone.
     */
    public void recordAdClick(Context context, String source) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date());
        SharedPreferences sharedPreferences = context.getSharedPreferences("full_ad_click_times_file", Context.MODE_PRIVATE);
        String lastDate = sharedPreferences.getString("full_ad_click_last_date_key", "");
        if ("".equals(lastDate)) {
            // Each edit is committed on its own, synchronously on the calling thread.
            sharedPreferences.edit().putString("full_ad_click_last_date_key", dateStr).commit();
            sharedPreferences.edit().putInt(source + "_full_ad_click_times_key", 1).commit();
        } else {
            if (lastDate.equals(dateStr)) {
                int clickTimes = sharedPreferences.getInt(source + "_full_ad_click_times_key", 0);
                clickTimes += 1;
                sharedPreferences.edit().putInt(source + "_full_ad_click_times_key", clickTimes).commit();
            } else {
                sharedPreferences.edit().putString("full_ad_click_last_date_key", dateStr).commit();
                sharedPreferences.edit().putInt(source + "_full_ad_click_times_key", 1).commit();
            }
        }
    }

    /**
     * Allows when no click date is stored or the stored date is not today; otherwise allows while
     * this source's count for the day is below 3. Example: counts 0, 1 and 2 allow, and 3 blocks
     * until the date changes. It only reads; recordAdClick resets the count on the first click of
     * a new day.
     */
    public boolean isClickAllowed(Context context, String source) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = sdf.format(new Date());
        SharedPreferences sharedPreferences = context.getSharedPreferences("full_ad_click_times_file", Context.MODE_PRIVATE);
        String lastDate = sharedPreferences.getString("full_ad_click_last_date_key", "");
        if ("".equals(lastDate)) {
            return true;
        } else {
            if (lastDate.equals(dateStr)) {
                int clickTimes = sharedPreferences.getInt(source + "_full_ad_click_times_key", 0);
                return clickTimes < 3;
            } else {
                return true;
            }
        }
    }

    /**
     * An exception from the checks or the display is caught and dropped here, so it does not reach
     * the caller.
     */
    public void showFullAd(Activity activity, int position) {
        try {
            boolean canShowFullAd = canShowFullAd(activity, position);
            Logger.info("logger: showAd + canshow:" + canShowFullAd);
            if (canShowFullAd) {
                showFullSorted(activity, position);
            }
        } catch (Exception e) {

        }
    }
}
