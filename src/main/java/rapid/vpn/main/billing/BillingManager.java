/*
 * Wraps a billing client so callers can connect, query owned purchases, consume them, start a
 * purchase flow and look up product details, with each request deferred until a connection exists.
 * The constructor builds the client with this object registered on the builder, then starts setup.
 * Once setup reports code 0, the listener's onSetupFinished runs and a purchase query follows.
 * Query results and purchase updates both pass through a(), which keeps only purchases whose
 * signature verifies and hands them to the listener. The connected flag, the verified purchase
 * list and the pending consume-token set are shared by these callbacks.
 */
package rapid.vpn.main.billing;

import android.app.Activity;
import android.app.Application;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.l;
import com.android.billingclient.api.m;
import com.android.billingclient.api.n;

import rapid.vpn.main.util.Logger;
import rapid.vpn.main.logging.LogManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BillingManager implements l {

    /**
     * Built once in the constructor; it stays null if building throws, because the exception is
     * only printed.
     */
    private com.android.billingclient.api.c billingClient;
    private Application application;
    /**
     * True after a setup callback reported code 0 and false after a disconnect; runWhenConnected
     * reads it to decide whether a new setup must run first.
     */
    private boolean connected;

    // Purchases whose signature was verified.
    private final List<Purchase> purchases = new ArrayList<>();

    // Set to keep track of purchase tokens which are either being consumed or are already consumed.
    private Set<String> pendingConsumeTokens;
    /**
     * Stays -1 until the first setup callback, then holds the last setup code; PaymentManager
     * treats 0 as ready and a negative value as not yet set up.
     */
    private int setupResponseCode = -1;

    private final BillingListener listener;

    /**
     * Callbacks supplied by PaymentManager: onSetupFinished after a successful initial setup,
     * onPurchasesFound with only signature-verified purchases, and onConsumeFinished with the
     * consume result and the purchase it was for.
     */
    public interface BillingListener {
        void onSetupFinished();

        void onPurchasesFound(List<Purchase> purchases);

        void onConsumeFinished(g_2 result, Purchase purchase);
    }

    /**
     * Catches both Exception and Error and only prints them, so construction never throws and the
     * object can exist without a client.
     */
    public BillingManager(Application application, BillingListener listener) {
        Logger.log("Creating Billing client.");
        this.application = application;
        this.listener = listener;
        try {
            com.android.billingclient.api.c.a builder = com.android.billingclient.api.c.d(application);
            builder.c(this);

            builder.b();
            billingClient = builder.a();
            Logger.log("Starting setup.");
            // The listener is notified before the purchase query, so PaymentManager has filled its
            // subscription id list before onPurchasesFound reads it. The query runs synchronously
            // here because connected is already true.
            startSetup(new Runnable() {
                @Override
                public void run() {
                    listener.onSetupFinished();
                    Logger.log("Setup successful. Querying inventory.");
                    queryPurchases2();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Connects to the billing service and runs the given task once setup succeeded.
     */
    public void startSetup(final Runnable runDone) {
        // runDone runs only when the setup code is 0; on any other code the task is dropped.
        // connected is set before runDone so a runWhenConnected call inside it goes straight
        // through. setupResponseCode is written after runDone returns, so code inside runDone
        // still sees the previous value, -1 on the first setup.
        billingClient.g(new e_2() {
            @Override
            public void a(g_2 billingResult) {
                Logger.log("Setup finished. Response code: " + billingResult.a());

                if (billingResult.a() == 0) {
                    connected = true;
                    if (runDone != null) {
                        runDone.run();
                    }
                }
                setupResponseCode = billingResult.a();
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only clears the flag; the next runWhenConnected call starts a fresh setup.
                connected = false;
            }
        });
    }

    /**
     * Runs the task at once when connected; otherwise starts a new setup and runs the task from
     * its callback, and only if that setup returns 0. Each call made while disconnected starts its
     * own setup.
     */
    private void runWhenConnected(Runnable runnable) {
        if (connected) {
            runnable.run();
        } else {
            startSetup(runnable);
        }
    }

    /**
     * Adds the purchase to purchases only when purchase.a() and purchase.d() pass verifySignature;
     * a() compares the list size before and after to learn whether this happened.
     */
    private void verifyPurchase(Purchase purchase) {
        if (!verifySignature(purchase.a(), purchase.d())) {
            Logger.log("Got a purchase: " + purchase + " : but signature is bad. Skipping...");
            return;
        }

        Logger.log("Got a verified purchase: " + purchase);
        purchases.add(purchase);
    }

    /**
     * Handle a result from querying of purchases and report an updated list to the listener.
     */
    private void handleQueryResult(Purchase.a result) {
        // Leaves purchases untouched when the client is null or result.c() is not 0. Otherwise it
        // clears the list and passes result.b() through a() with result.a(), so after the call the
        // list holds only the verified purchases of this query.
        try {
            if (billingClient == null || result.c() != 0) {
                Logger.log("Billing client was null or result code (" + result.c() + ")was bad - quitting");
                return;
            }

            Logger.log("Query inventory was successful.");
            // Refresh the purchases with the new list of purchases
            purchases.clear();
            a(result.a(), result.b());
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    private boolean verifySignature(String purchaseData, String signature) {
        try {
            // Any exception from SignatureVerifier counts as a failed check, so a malformed
            // signature drops the purchase instead of propagating.
            return SignatureVerifier.verifyPurchase("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA9kZiVLgn3+fMAV0FnDtBwVLb/caVbe6rQ1neEnLfdnBtAsp6PXX6mG0n8bAwSYYMmskYvL44Q6o9rMtqU7iAVd48BUjKCO9bVc1wd59rvXBQjp7fADciojn2rHMeX2McMg03KGYaUMtXzcKBJOqvPcW9OGl4mK+n+C9mp5l5TWoi5fyclqGiXCWEsnlPNJM09orKeax/oGI4eXYrGegZn7zUZwrCzZBiEM239jj0Mp65LgZJb9MUr/Oto6OA3isv5/9vI3c0YiC02M5WkT/apfcvq1cNxrs6WdMKBiq8kb1wtHvZjXTqeNPDtljufzR+75g3auJBUNbOt5MmYYo0sQIDAQAB",
                    purchaseData, signature);
        } catch (Exception e) {
            Logger.log("Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }


    /**
     * Called from handleQueryResult and, as the l implementation, from outside this class. With
     * result.a() equal to 0, each purchase is verified and kept only if purchases grew. For
     * example, with three purchases where the second fails, the size goes 0 to 1, stays 1, then 2,
     * so the first and third are reported. Updates are appended, because only handleQueryResult
     * clears the list.
     */
    @Override
    public void a(g_2 result, List<Purchase> purchases) {
        try {
            if (result.a() == 0) {
                List<Purchase> verifiedPurchases = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    int verifiedCount = this.purchases.size();
                    verifyPurchase(purchase);
                    if (this.purchases.size() > verifiedCount) {
                        verifiedPurchases.add(purchase);
                    }
                }

                // Called even when nothing verified, in which case the list is empty.
                listener.onPurchasesFound(verifiedPurchases);

            } else if (result.a() == 1) {
                Logger.log("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                // Cancellation and unknown codes both go to PaymentManager's singleton listener
                // rather than this class's listener, and only when one is set.
                if (PaymentManager.getInstance().listener != null)
                    PaymentManager.getInstance().listener.onErrorCode(result.a());
            } else {
                Logger.log("onPurchasesUpdated() got unknown resultCode: " + result.a());
                if (PaymentManager.getInstance().listener != null)
                    PaymentManager.getInstance().listener.onErrorCode(result.a());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns true only when billingClient.b("subscriptions") yields code 0; any other code is
     * logged and gives false.
     */
    public boolean areSubscriptionsSupported2() {
        g_2 billingResult = billingClient.b("subscriptions");
        if (billingResult.a() != 0) {
            Logger.log("areSubscriptionsSupported() got an error response: " + billingResult.a());
        }
        return billingResult.a() == 0;
    }

    /**
     * 消费状态项
     */
    public void consumePurchase(final Purchase purchase) {
        // The token purchase.c() is recorded before the request is sent, so a second call with the
        // same token returns early. The set is created on first use. The request itself goes
        // through runWhenConnected.
        try {
            // First check if we are currently consuming this token. If so, skip to prevent
            // launching two consume calls for the same token.
            if (pendingConsumeTokens == null) {
                pendingConsumeTokens = new HashSet<>();
            } else if (pendingConsumeTokens.contains(purchase.c())) {
                Logger.log("Token was already scheduled to be consumed - skipping...");
                return;
            }
            pendingConsumeTokens.add(purchase.c());

            final com.android.billingclient.api.b consumeListener = new com.android.billingclient.api.b() {
                @Override
                public void a(g_2 result) {
                    // Logs the consume_success event only for code 0; onConsumeFinished runs for
                    // every result, so PaymentManager decides how to react.
                    if (result.a() == 0) {
                        LogManager.getInstance().logEvent(application, "consume_success");
                        Logger.log("onConsumeResponse success");
                    } else {
                        Logger.log("onConsumeResponse failed");
                    }
                    // Notify listener
                    listener.onConsumeFinished(result, purchase);
                }
            };
            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    com.android.billingclient.api.a.a_2 builder = com.android.billingclient.api.a.b();
                    builder.b(purchase.c());
                    com.android.billingclient.api.a params = builder.a();

                    billingClient.a(params, consumeListener);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public int getSetupResponseCode() {
        return setupResponseCode;
    }

    public void launchPurchaseFlow(final Activity activity, final SkuDetails skuDetails, String accountId) {
        // Builds the flow parameters from skuDetails alone and launches them on the given activity
        // once connected.
        try {
            // Launch the purchase flow once the client is connected.
            runWhenConnected(new Runnable() {
                @Override
                public void run() {
                    f_2.a builder =
                            com.android.billingclient.api.f_2.b();
                    builder.b(skuDetails);
                    billingClient.c(activity, builder.a());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries "inapp" purchases and, when subscriptions are supported, "subs" purchases, adding a
     * successful subscription list to resultSet.b(). A failed subscription query leaves only the
     * in-app purchases.
     */
    public void queryPurchases2() {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                try {
                    long time = System.currentTimeMillis();
                    // Querying for in-app purchases.
                    Purchase.a resultSet = billingClient.e("inapp");

                    // If there are subscriptions supported, we add subscription rows as well
                    if (areSubscriptionsSupported2()) {
                        Purchase.a subscriptionResult =
                                billingClient.e("subs");
                        Logger.log("Querying purchases and subscriptions elapsed time: "
                                + (System.currentTimeMillis() - time) + " ms");
                        Logger.log("Querying subscriptions result code: " + subscriptionResult.c()
                                + " Purchases size: " + subscriptionResult.b().size());
                        if (subscriptionResult.c() == 0) {
                            resultSet.b().addAll(subscriptionResult.b());
                        } else {
                            Logger.log("Got an error response trying to query subscription purchases");
                        }
                    } else if (resultSet.c() == 0) {
                        Logger.log("Skipped subscription purchases query since they are not supported");
                    } else {
                        Logger.log("queryPurchases() got an error response code: " + resultSet.c());
                    }
                    // Called even after a failed in-app query. handleQueryResult checks only the
                    // in-app code, so a non-zero code there discards any subscriptions added
                    // above.
                    handleQueryResult(resultSet);

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 查询当前商品信息
     */
    public void querySkuDetails(final String skuType, final List<String> skuList, final n responseListener) {
        // Builds the request from skuList and skuType and forwards the response unchanged. If a
        // needed setup fails, the request is never sent and responseListener is never called.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                m.a builder = m.c();
                builder.b(skuList);
                builder.c(skuType);
                billingClient.f(builder.a(), new n() {
                    @Override
                    public void a(g_2 result, List<SkuDetails> list) {
                        responseListener.a(result, list);
                    }
                });

            }
        });
    }
}
