// Stand-in for the Vungle SDK: the load callback.
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onError(String placementId, VungleException exception);

    void onAdLoad(String placementId);
}
