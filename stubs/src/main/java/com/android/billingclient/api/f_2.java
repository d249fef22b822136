// Stand-in for Google Play Billing's BillingFlowParams (obfuscated name): the product to buy.
package com.android.billingclient.api;

public class f_2 {
    SkuDetails skuDetails;

    public static a b() {
        return new a();
    }

    public static class a {
        private final f_2 params = new f_2();

        public a b(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        /**
         * An unset SkuDetails doesn't throw, unlike Play Billing.
         */
        public f_2 a() {
            return params;
        }
    }
}
