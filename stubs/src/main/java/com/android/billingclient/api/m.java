// Stand-in for Google Play Billing's SkuDetailsParams (obfuscated name): the product ids and type asked for.
package com.android.billingclient.api;

import java.util.List;

public class m {
    List<String> skus;
    String skuType;

    public static a c() {
        return new a();
    }

    public static class a {
        private final m params = new m();

        public a b(List<String> skus) {
            params.skus = skus;
            return this;
        }

        public a c(String skuType) {
            params.skuType = skuType;
            return this;
        }

        /**
         * An unset type or id list doesn't throw, unlike Play Billing.
         */
        public m a() {
            return params;
        }
    }
}
