// Stand-in for Google Play Billing's BillingClient (obfuscated name): there is no store on this host, so
// setup answers OK, product details name the asked products, nothing is owned (unpaid) and a purchase
// flow answers "user cancelled". Only a test's own call (handPurchases) may hand it purchases.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class c {
    // the last client built, and the purchases a test handed it that are not consumed yet
    private static c current;
    private static final List<Purchase> owned = new ArrayList<>();

    private final l listener;

    private c(l listener) {
        this.listener = listener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static a d(Context context) {
        return new a();
    }

    /** For tests only, nothing in the app calls it: the store reports these purchases to the client. */
    public static void handPurchases(List<Purchase> purchases) {
        owned.addAll(purchases);
        current.listener.a(new g_2(0), purchases);
    }

    // startConnection
    public void g(e_2 stateListener) {
        // Setup always answers OK, and onBillingServiceDisconnected is never called.
        post(() -> stateListener.a(new g_2(0)));
    }

    // isFeatureSupported
    public g_2 b(String feature) {
        // Every feature is reported supported; Play Billing answers FEATURE_NOT_SUPPORTED for
        // features the store lacks.
        return new g_2(0);
    }

    // queryPurchases: nothing is paid on this host
    public Purchase.a e(String skuType) {
        return new Purchase.a(new g_2(0), new ArrayList<>());
    }

    // querySkuDetailsAsync
    public void f(m params, n detailsListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        post(() -> detailsListener.a(new g_2(0), details));
    }

    // launchBillingFlow: the flow opens and the user cancels it
    public g_2 c(Activity activity, f_2 params) {
        post(() -> listener.a(new g_2(1), null));
        return new g_2(0);
    }

    // consumeAsync: only an owned purchase can be consumed, else "item not owned"
    public void a(com.android.billingclient.api.a params, b consumeListener) {
        boolean consumed = owned.removeIf(purchase -> purchase.c().equals(params.purchaseToken));
        post(() -> consumeListener.a(new g_2(consumed ? 0 : 8)));
    }

    /** The client builder (obfuscated BillingClient.Builder). */
    public static class a {
        private l listener;

        public a c(l listener) {
            this.listener = listener;
            return this;
        }

        // enablePendingPurchases: nothing to switch on here
        public a b() {
            return this;
        }

        /**
         * A null listener or a skipped b() doesn't throw here, unlike Play Billing, which requires
         * both.
         */
        public c a() {
            current = new c(listener);
            return current;
        }
    }
}
