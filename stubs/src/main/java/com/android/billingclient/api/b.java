// Stand-in for Google Play Billing's ConsumeResponseListener (obfuscated name).
package com.android.billingclient.api;

public interface b {
    /**
     * Play Billing also passes the purchase token.
     */
    void a(g_2 result);
}
