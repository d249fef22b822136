// Stand-in for Google Play Billing's SkuDetailsResponseListener (obfuscated name).
package com.android.billingclient.api;

import java.util.List;

public interface n {
    void a(g_2 result, List<SkuDetails> skuDetails);
}
