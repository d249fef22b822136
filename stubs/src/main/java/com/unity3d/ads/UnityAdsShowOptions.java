// Stand-in for the Unity Ads SDK: show options (none are used).
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
