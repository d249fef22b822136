// Stand-in for Google Play Billing's Purchase: the store's signed purchase data (JSON) and its signature.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject data;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.data = new JSONObject(originalJson);
    }

    public String a() {
        return originalJson;
    }

    // purchase state
    public int b() {
        // Returns the raw purchaseState field, 0 when absent; Play Billing maps it to PURCHASED
        // (1), or PENDING (2) for a raw 4.
        return data.optInt("purchaseState");
    }

    // purchase token
    public String c() {
        return data.optString("purchaseToken");
    }

    public String d() {
        return signature;
    }

    // the product ids
    public ArrayList<String> e() {
        ArrayList<String> skus = new ArrayList<>();
        skus.add(data.optString("productId"));
        return skus;
    }

    /** The result of a purchases query (obfuscated PurchasesResult). */
    public static class a {
        private final g_2 result;
        private final List<Purchase> purchases;

        public a(g_2 result, List<Purchase> purchases) {
            this.result = result;
            this.purchases = purchases;
        }

        public g_2 a() {
            return result;
        }

        public List<Purchase> b() {
            return purchases;
        }

        public int c() {
            return result.a();
        }
    }
}
