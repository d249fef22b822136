// Stand-in for the Unity Ads SDK's implementation class: initialization succeeds (listener told on the
// main looper), no network.
package com.unity3d.services.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.IUnityAdsInitializationListener;

public class UnityAdsImplementation {
    public static void initialize(Context context, String gameId, IUnityAdsInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onInitializationComplete);
    }
}
