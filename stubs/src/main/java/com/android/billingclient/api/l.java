// Stand-in for Google Play Billing's PurchasesUpdatedListener (obfuscated name).
package com.android.billingclient.api;

import java.util.List;

public interface l {
    void a(g_2 result, List<Purchase> purchases);
}
