// Stand-in for the Facebook Audience Network SDK: the ad an ad listener is told about.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
