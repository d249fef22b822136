/*
 * Drives AdController on the main looper and records, in events, every callback that reaches
 * MainActivity.activeAdCallback. setUp loads the server's init config and clears the ad manager
 * singletons and the initSuccess flag. It then calls initAd and idles until all four networks
 * report both ad types ready. Each test changes config fields, the VIP level or SharedPreferences,
 * and then calls showFull or playVideo. Those helpers clear events, trigger one show and idle, so
 * that callbacks arrive before the assertion. tearDown reparses the same file so that fields a
 * test changed do not reach the next test through the config object NetControl returned.
 */
package rapid.vpn.main.ads;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import rapid.vpn.main.callbacks.ConnectionListener;
import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.model.AppConfig;
import rapid.vpn.main.ui.view.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    /**
     * Callback names in the order they arrive; showFull and playVideo clear the list before each
     * step.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private AppConfig config;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The callback is held in a static field on MainActivity, so tearDown sets it back to null
        // to keep it from outliving the test.
        MainActivity.activeAdCallback = new ConnectionListener() {
            public void onRewardEarned() { events.add("onRewardEarned"); }
            public void onRewardNotEarned() { events.add("onRewardNotEarned"); }
            public void onAdClosed() { events.add("onAdClosed"); }
        };
        // VIP level 0, because a VIP level of 100 blocks full ads (see
        // fullAdNeedsListedPositionElapsedIntervalAndNoVip).
        NetControl.getInstance().setVipLevel(0);
        // the config the API server hands out: ad_open "124", 60 s interval, full and video orders
        config = NetControl.getInstance().getConfig(activity);
        loadServerConfig();
        // fresh managers, so that the wait below lasts until this init has loaded every network
        for (Class<?> c : Arrays.asList(FullAdManager.class, FacebookAd.class, IronSourceAdManager.class,
                AdManager.class, PangleAdManager.class)) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // The flag is cleared together with the managers, so the TTAdSdk setup is not treated as
        // already done from an earlier test.
        ReflectionHelpers.setStaticField(com.bytedance.sdk.openadsdk.TTAdSdk.class, "initSuccess", false);
        AdController.getInstance().reset();
        AdController.getInstance().initAd(activity);
        // init queues one message per network from a background thread
        for (int i = 0; i < 400 && !allLoaded(); i++) {
            Thread.sleep(5);
            idle();
        }
    }

    @After
    public void tearDown() throws Exception {
        loadServerConfig();
        MainActivity.activeAdCallback = null;
    }

    private void loadServerConfig() throws Exception {
        config.parseFrom(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/init_data.json")), UTF_8)));
    }

    /**
     * Both ad types, 1 and 2, must be ready on each of the four managers initAd loads;
     * UnityAdManager is not part of this check.
     */
    private static boolean allLoaded() {
        for (int type = 1; type <= 2; type++) {
            if (!FacebookAd.getInstance().isAdReady(type) || !IronSourceAdManager.getInstance().isAdReady(type)
                    || !AdManager.getInstance().isAdReady(type) || !PangleAdManager.getInstance().isAdReady(type)) {
                return false;
            }
        }
        return true;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An empty expected list means the step must produce no callback at all, and clearing events
     * first keeps callbacks from earlier steps out of the comparison.
     */
    private void showFull(String step, int position, String... expected) {
        events.clear();
        AdController.getInstance().showFullAd(activity, position);
        idle();
        assertEquals(step, Arrays.asList(expected), events);
    }

    private void playVideo(String step, String... expected) {
        events.clear();
        AdController.getInstance().playVideo(activity);
        idle();
        assertEquals(step, Arrays.asList(expected), events);
    }

    // InitAd loads Facebook, Vungle, IronSource and Pangle; the full ad and the video reach the callback.
    @Test
    public void initLoadsNetworksThenFullAdAndVideoReachCallback() {
        assertTrue(allLoaded());
        assertTrue(AdController.getInstance().hasFullAd(activity));
        assertTrue(AdController.getInstance().hasVideoAd(activity));
        // home's position 2 is in ad_open: facebook, first in full_play_sort, shows and is used up
        showFull("full ad", 2, "onAdClosed");
        assertFalse(FacebookAd.getInstance().isAdReady(2));
        // ironsource is first in video_play_sort: rewarded
        playVideo("video", "onRewardEarned");
    }

    @Test
    public void fullAdNeedsListedPositionElapsedIntervalAndNoVip() {
        // With a single network in the order, any ad that shows must come from it, and every
        // blocked case below expects an empty events list.
        config.setFullPlaySort("facebook");
        SharedPreferences close = activity.getSharedPreferences("full_ad_close", 0);
        config.setAdOpen(null);
        showFull("no ad_open (failure swallowed)", 2);
        config.setAdOpen("");
        showFull("empty ad_open", 2);
        // With ad_open "24", position 2 passes and position 3 does not, so the later steps at
        // position 2 can be blocked only by the interval or the VIP rule.
        config.setAdOpen("24");
        showFull("position not listed", 3);
        // ad_close_time in full_ad_close is the last close time in milliseconds. 30 000 ms ago is
        // still inside the 60 s interval, so nothing shows.
        close.edit().putLong("ad_close_time", System.currentTimeMillis() - 30_000).commit();
        showFull("30 s after a close, 60 s needed", 2);
        // 61 000 ms clears the 60 s interval, which leaves VIP as the only block for the next
        // step.
        close.edit().putLong("ad_close_time", System.currentTimeMillis() - 61_000).commit();
        NetControl.getInstance().setVipLevel(100);
        showFull("VIP 100", 2);
        // The VIP-refused show did not use up the loaded ad, so the final step can still show it.
        assertTrue(FacebookAd.getInstance().isAdReady(2));
        NetControl.getInstance().setVipLevel(0);
        showFull("61 s after a close", 2, "onAdClosed");
    }

    @Test
    public void fullAdOrderTakesFirstReadyNetworkAndDefaultsToFacebook() {
        config.setFullPlaySort(null);
        showFull("unset order: facebook", 1, "onAdClosed");
        ReflectionHelpers.setStaticField(FullAdManager.class, "instance", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("facebook reloads 3 s after a close", FacebookAd.getInstance().isAdReady(2));
        // "admob" has no manager and is skipped, and "facebook" is the first ready name in this
        // order.
        config.setFullPlaySort("admob,facebook,vungle");
        showFull("unknown name skipped, stops at facebook", 1, "onAdClosed");
        // AdManager still holds a ready type-2 ad after the facebook show, so the next show in
        // this order has a network to fall through to.
        assertTrue(AdManager.getInstance().isAdReady(2));
        showFull("facebook used up: vungle", 1, "onAdClosed");
        // video: an unset order finds nothing in hasVideoAd's default ("admob")
        config.setVideoPlaySort(null);
        assertFalse(AdController.getInstance().hasVideoAd(activity));
        // Putting "pangle" after the unknown "admob" is enough for hasVideoAd to find a ready
        // video.
        config.setVideoPlaySort("admob,pangle");
        assertTrue(AdController.getInstance().hasVideoAd(activity));
    }

    @Test
    public void threeClicksADayStopFullAdsUntilAnotherDay() {
        // All four networks are listed, so hasFullAd stays true until the click rule, not a lack
        // of ads, turns it off.
        config.setFullPlaySort("facebook,ironsource,vungle,pangle");
        FullAdManager ads = FullAdManager.getInstance();
        ads.recordAdClick(activity, "");
        ads.recordAdClick(activity, "");
        assertTrue(AdController.getInstance().hasFullAd(activity));
        // The third click on the same day reaches the limit: after two clicks hasFullAd is still
        // true, and after three it is false.
        ads.recordAdClick(activity, "");
        assertFalse(AdController.getInstance().hasFullAd(activity));
        showFull("third click today", 1);
        // the count is for the stored day: on another day it starts again at 1
        activity.getSharedPreferences("full_ad_click_times_file", 0).edit()
                .putString("full_ad_click_last_date_key", "2000-01-01").commit();
        // isClickAllowed is asked before any new click is stored, so it sees the older date and
        // counts from zero again; three further clicks block once more.
        assertTrue(ads.isClickAllowed(activity, ""));
        ads.recordAdClick(activity, "");
        ads.recordAdClick(activity, "");
        assertTrue(ads.isClickAllowed(activity, ""));
        ads.recordAdClick(activity, "");
        assertFalse(ads.isClickAllowed(activity, ""));
    }

    @Test
    public void eachNetworkReportsItsOutcome() {
        // Unity is set up only by message code 3, which initAd does not send
        AdController.getInstance().getHandler(activity).sendEmptyMessage(3);
        idle();
        assertTrue(UnityAdManager.getInstance().isAdReady(1));
        // The callbacks a fully watched video gives, per network: "facebook" and "unity" also
        // report onAdClosed, while the other three report only the reward.
        String[][] videos = {{"facebook", "onRewardEarned", "onAdClosed"}, {"ironsource", "onRewardEarned"},
                {"vungle", "onRewardEarned"}, {"pangle", "onRewardEarned"}, {"unity", "onRewardEarned", "onAdClosed"}};
        for (String[] video : videos) {
            // The FullAdManager instance is dropped and the order names a single network on each
            // pass, so the result comes from that network alone.
            ReflectionHelpers.setStaticField(FullAdManager.class, "instance", null);
            config.setVideoPlaySort(video[0]);
            playVideo(video[0] + " video", Arrays.copyOfRange(video, 1, video.length));
        }
        // Every network reports a full ad only through onAdClosed; "unity" is not tried as a full
        // ad.
        String[][] fulls = {{"facebook", "onAdClosed"}, {"ironsource", "onAdClosed"},
                {"vungle", "onAdClosed"}, {"pangle", "onAdClosed"}};
        for (String[] full : fulls) {
            ReflectionHelpers.setStaticField(FullAdManager.class, "instance", null);
            config.setFullPlaySort(full[0]);
            showFull(full[0] + " full ad", 2, full[1]);
        }
    }

    // A reward earned by one video does not carry over to a later video closed before its end.
    @Test
    public void earlyClosedVideoAfterARewardedOneEarnsNothing() {
        config.setVideoPlaySort("facebook");
        playVideo("facebook, watched to the end", "onRewardEarned", "onAdClosed");
        events.clear();
        // Calling the stored rewardedListener replays a close with no reward event before it. The
        // expected onRewardNotEarned shows that the reward flag from the watched video was
        // cleared.
        FacebookAd.getInstance().rewardedListener.onRewardedVideoClosed();
        assertEquals(Arrays.asList("onRewardNotEarned", "onAdClosed"), events);

        ReflectionHelpers.setStaticField(FullAdManager.class, "instance", null);
        config.setVideoPlaySort("ironsource");
        playVideo("ironsource, watched to the end", "onRewardEarned");
        events.clear();
        ((RewardedVideoListener) ReflectionHelpers.getStaticField(IronSource.class, "rewardedVideoListener"))
                .onRewardedVideoAdClosed();
        assertEquals(Arrays.asList("onRewardNotEarned"), events);
    }
}
