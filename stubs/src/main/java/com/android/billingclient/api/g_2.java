// Stand-in for Google Play Billing's BillingResult (obfuscated name): a response code (0 OK, 1 user
// cancelled, 8 item not owned).
package com.android.billingclient.api;

/**
 * Play Billing's result also carries a debug message.
 */
public class g_2 {
    private final int responseCode;

    public g_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int a() {
        return responseCode;
    }
}
