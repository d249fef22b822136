// Stand-in for the Pangle ad SDK: init succeeds (callback on the main looper), no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {
    private static boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String message);
    }

    /** The ad manager that makes the ad loaders. */
    public static class AdManager {
        public TTAdNative createAdNative(Context context) {
            return new TTAdNative();
        }
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        // Always succeeds, so fail is never called, unlike the real SDK on a failed init.
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = true;
            callback.success();
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static AdManager getAdManager() {
        return new AdManager();
    }
}
