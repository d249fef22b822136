// Stand-in for Google Play Billing's SkuDetails: the product id of an offered product.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * Takes the product id itself; Play Billing's constructor parses JSON text.
     */
    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String b() {
        return sku;
    }
}
