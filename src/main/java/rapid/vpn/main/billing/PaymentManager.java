/*
 * Singleton that owns the BillingManager and turns its callbacks into app state. init creates the
 * manager; after setup, it loads product details for three fixed subscription ids and consumes any
 * found purchases of those ids. A finished consumption either reports a payment to the
 * StatusListener, when pay() has run, or directly sets trial, VIP level and retry count in
 * AppConfig. pay() finds the cached details for the requested id and launches the purchase flow,
 * reporting -10000 when nothing can be launched.
 */
package rapid.vpn.main.billing;

import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.n;


import java.util.ArrayList;
import java.util.List;

import rapid.vpn.main.AppConfig;
import rapid.vpn.main.callbacks.StatusListener;
import rapid.vpn.main.control.AdLoader;
import rapid.vpn.main.control.ConnectManager;
import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.util.Logger;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.window.WindowFlagManager;

public class PaymentManager {
    private static PaymentManager instance;

    private BillingManager billingManager;

    private PaymentManager() {
    }

    /**
     * Created on first call and shared afterwards; BillingManager also reaches the listener
     * through this instance.
     */
    public static PaymentManager getInstance() {
        if (instance == null)
            instance = new PaymentManager();
        return instance;
    }

    /**
     * Null until setup succeeds. onPurchasesFound reads it, which relies on BillingManager calling
     * onSetupFinished before its first purchase query.
     */
    private List<String> subscriptionSkus = null;

    public void init(final Application application) {
        // Construction failures are caught and printed, leaving billingManager null; later methods
        // either check for null or catch the resulting exception.
        try {
            billingManager = new BillingManager(application, new BillingManager.BillingListener() {
                @Override
                public void onSetupFinished() {
                    // Only these three ids are queried for details and matched against found
                    // purchases.
                    subscriptionSkus = new ArrayList<>();
                    subscriptionSkus.add("rapid_month");
                    subscriptionSkus.add("rapid_year");
                    subscriptionSkus.add("rapid_week");

                    // Load the details of the subscription products
                    querySkus("subs", subscriptionSkus);
                }

                @Override
                public void onConsumeFinished(g_2 result, Purchase purchase) {
                    try {
                        Logger.log("Consumption finished. Purchase token: " + purchase.c() + ", result: " + result.a() + ", productId: " + purchase.e());
                        // With code 0, a set listener and payInProgress true, the listener gets
                        // productId and the purchase token. Otherwise, for example when a
                        // consumption follows the startup query, trial is set, VIP level becomes
                        // 100 and retryCount becomes 1. payInProgress is not reset here, so after
                        // one pay() call any later consumption with a listener takes the first
                        // branch.
                        if (result.a() == 0) {
                            Logger.log("Consumption successful. Provisioning.");
                            // end consumption flow 
                            Logger.log("End consumption flow.");
                            if (null != listener && payInProgress) {
                                Logger.log("User pay success.");
                                LogManager.getInstance().logEvent(application, "pay_success");
                                listener.onStatusChanged(productId, purchase.c());
                            } else {
                                Logger.log("User query success.");
                                AppConfig.trial = true;
                                NetControl.getInstance().setVipLevel(100);
                                AppConfig.retryCount = 1;
                            }

                        } else {
                            Logger.log("Error while consuming: " + result.a());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPurchasesFound(List<Purchase> purchases) {
                    try {
                        for (Purchase purchase : purchases) {
                            if (purchase.b() != 1) {
                                purchase.b();
                            }

                            // Consumes each verified purchase whose purchase.e().get(0) is one of
                            // the subscription ids. consumePurchase skips tokens already recorded,
                            // so repeated queries don't send the same consume twice. Purchases
                            // with other ids are left alone.
                            if (subscriptionSkus.contains(purchase.e().get(0))) {
                                Logger.log("We have gas. Consuming it.");
                                // Consume the subscription purchase
                                billingManager.consumePurchase(purchase);
                                continue;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public void refreshPurchases() {
        try {
            // Does nothing unless the manager exists and its last setup returned 0; before the
            // first setup callback the code is -1.
            if (null != billingManager && billingManager.getSetupResponseCode() == 0) {
                billingManager.queryPurchases2();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * Cache filled by querySkus; pay() searches it by b() for the details to launch.
     */
    private List<SkuDetails> skuDetails = new ArrayList<>();

    /**
     * Read by BillingManager as well, which reports non-zero purchase update codes to onErrorCode.
     */
    public StatusListener listener = null;

    /**
     * Set by pay() and reported on a successful consumption, so it reflects the latest pay() call
     * rather than the consumed purchase.
     */
    public String productId = "";

    /**
     * Set true at the start of every pay() call, even one that returns early, and read in
     * onConsumeFinished.
     */
    public boolean payInProgress = false;

    public void setListener(StatusListener listener) {
        this.listener = listener;
    }

    private void querySkus(final String type, final List<String> skus) {
        try {
            billingManager.querySkuDetails(type, skus, new n() {
                @Override
                public void a(g_2 billingResult, List<SkuDetails> list) {
                    try {
                        // On code 0 with a non-empty list, the cache is replaced by the returned
                        // details whose b() is in skus. An error or an empty list keeps the
                        // previous cache.
                        if (billingResult.a() != 0) {
                            Logger.log("Unsuccessful query for type: " + type + " . Error code: " + billingResult.a());
                        } else {
                            // Keep only the details of the requested SKUs
                            if (list != null && list.size() > 0) {
                                skuDetails.clear();
                                for (SkuDetails skuDet : list) {
                                    if (skus.contains(skuDet.b())) {
                                        skuDetails.add(skuDet);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    public void pay(Activity activity, String productId, boolean showAd) {
        try {
            // Set before the ad check, so it becomes true even when pay() returns without
            // launching anything.
            payInProgress = true;
            // Returns without calling the listener when ConnectManager reports ads disabled.
            if (!ConnectManager.getInstance().isAdEnabled()) {
                return;
            }

            if (showAd) {
                AdLoader.getInstance().showAd(activity, "pay");
            }

            this.productId = productId;

            SkuDetails skuDetils = null;

            // ANDROID_ID serves both the check below and the accountId argument of
            // launchPurchaseFlow.
            final String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);

            // Test devices get the purchase granted without billing
            if ("3b8a3a43a5ab87d1".equals(deviceId) || "853c6c49e56aefbb".equals(deviceId)) {
                // For these two ids, the listener is told of success with the token "Test" and no
                // flow starts; with no listener set, execution falls through to the normal path.
                Logger.logMessage("订阅支付成功，发奖");
                if (null != listener) {
                    listener.onStatusChanged(productId, "Test");
                    return;
                }
            }

            // Takes the first cached entry whose b() equals productId; inside the loop the
            // variable shadows the skuDetails field.
            if (skuDetails != null && skuDetails.size() > 0) {
                for (SkuDetails skuDetails : skuDetails) {
                    if (skuDetails.b().equals(productId)) {
                        skuDetils = skuDetails;
                        break;
                    }
                }
            }

            // Reports -10000 when the id isn't cached, the manager is missing, setup hasn't
            // reported yet (-1) or the cache is empty. A setup that ended with a positive code
            // passes this check, and launchPurchaseFlow then starts a new setup first.
            if (skuDetils == null || null == billingManager || billingManager.getSetupResponseCode() < 0 || skuDetails == null || skuDetails.size() <= 0) {
                if (null != listener) {
                    listener.onErrorCode(-10000);
                }
            } else {
                billingManager.launchPurchaseFlow(activity, skuDetils, deviceId);
            }
        } catch (Exception e) {
            // Any thrown exception or error also reaches the listener as -10000.
            e.printStackTrace();
            if (null != listener) {
                listener.onErrorCode(-10000);
            }
        } catch (Error e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onErrorCode(-10000);
            }
        }
        
    }

    public void applyFullscreen(Activity activity) {
        // Does nothing on devices for which WindowFlagManager found no applier.
        WindowFlagManager.getInstance().applyFlags(activity);
    }
}
