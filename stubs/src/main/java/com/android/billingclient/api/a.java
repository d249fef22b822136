// Stand-in for Google Play Billing's ConsumeParams (obfuscated name): the purchase token to consume.
package com.android.billingclient.api;

public class a {
    String purchaseToken;

    public static a_2 b() {
        return new a_2();
    }

    public static class a_2 {
        private final a params = new a();

        public a_2 b(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * An unset token doesn't throw, unlike Play Billing.
         */
        public a a() {
            return params;
        }
    }
}
