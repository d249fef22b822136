// Stand-in for the Vungle SDK: the play callback.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface PlayAdCallback {
    void onAdClick(String placementId);

    void onAdViewed(String placementId);

    void onAdRewarded(String placementId);

    void onAdLeftApplication(String placementId);

    void onAdStart(String placementId);

    void onError(String placementId, VungleException exception);

    void onAdEnd(String placementId);

    void creativeId(String creativeId);

    void onAdEnd(String placementId, boolean completed, boolean isCTAClicked);
}
