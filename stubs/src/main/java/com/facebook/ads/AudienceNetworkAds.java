// Stand-in for the Facebook Audience Network SDK: initialization always succeeds, no network.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
        // nothing to set up: the ads of this stand-in are made locally
    }
}
