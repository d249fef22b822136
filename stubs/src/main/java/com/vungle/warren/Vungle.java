// Stand-in for the Vungle SDK: init succeeds, a load makes the placement playable, a play reports start,
// rewarded and a completed end at once; callbacks come on the main looper; no network.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class Vungle {
    private static boolean initialized;
    // placements loaded and not yet played
    private static final Set<String> playable = new LinkedHashSet<>();

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(String appId, Context context, InitCallback callback) {
        post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Collection<String> getValidPlacements() {
        return new ArrayList<>(playable);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        post(() -> {
            playable.add(placementId);
            callback.onAdLoad(placementId);
        });
    }

    public static boolean canPlayAd(String placementId) {
        return playable.contains(placementId);
    }

    /** A played ad is used up; the next one needs another load. The ad settings are not used. */
    public static void playAd(String placementId, Object adConfig, PlayAdCallback callback) {
        playable.remove(placementId);
        post(() -> {
            callback.onAdStart(placementId);
            callback.onAdViewed(placementId);
            callback.onAdRewarded(placementId);
            callback.onAdEnd(placementId, true, false);
            callback.onAdEnd(placementId);
        });
    }
}
