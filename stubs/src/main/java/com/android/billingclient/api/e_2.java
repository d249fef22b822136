// Stand-in for Google Play Billing's BillingClientStateListener (obfuscated name).
package com.android.billingclient.api;

public interface e_2 {
    void a(g_2 billingResult);

    void onBillingServiceDisconnected();
}
