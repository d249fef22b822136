/*
 * Fetches the app's startup data from the index URL on a background thread and reports the result
 * through an InitListener. The request posts params and retries on empty replies. A reply with
 * status 1 and uid_data becomes an Account, adjusted by sub_data, whose uid and raw uid_data are
 * stored through UserManager before the listener receives 1. Any init_data in a status 1 reply is
 * then handed to NetControl's config. Every other outcome, exceptions included, ends in a single
 * onResult(0, null), so the listener is called once per init.
 */
package app.init;

import android.content.Context;

import app.callback.InitListener;
import app.model.Account;
import app.user.UserManager;

import org.json.JSONObject;

import rapid.vpn.main.control.NetControl;
import rapid.vpn.main.logging.LogManager;
import rapid.vpn.main.net.HttpClient;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.util.Logger;

public class AppInitializer {

    /**
     * Created lazily by getInstance and shared by all later callers.
     */
    private static AppInitializer instance;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * listener must be non-null. It gets 1 and the account when status is 1 and uid_data is
     * present; on any failure it gets 0 and null.
     */
    public void init(final Context context, final JSONObject params, final InitListener listener) {
        // Each init call starts its own thread, so the caller returns at once and the listener
        // runs on this worker thread, not on the caller's.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Records whether the success result went out; the check at the end uses it so the
                // listener never gets both 1 and 0.
                boolean told = false;
                try {
                    Logger.info("appInit-->" + params.toString());
                    LogManager.getInstance().logEvent(context, "req_app_init_data");
                    String postRes = "";
                    // Up to three posts; a null or empty reply waits 3000 ms before the next try,
                    // and also after the third, so three empty replies sleep about nine seconds
                    // before failing.
                    for (int i = 0; i < 3; i++) {
                        postRes = HttpClient.post(ServerUrls.getInstance().getIndexUrl(), params.toString(), context);
                        Logger.info("appInit-->" + postRes);
                        if (postRes == null || "".equals(postRes)) {
                            Thread.sleep(3000);
                        } else {
                            break;
                        }
                    }
                    if (postRes != null && !"".equals(postRes)) {
                        LogManager.getInstance().logEvent(context, "req_app_init_data_success");
                        try {
                            JSONObject resultObject = new JSONObject(postRes);
                            if (resultObject.has("status")) {
                                int status = resultObject.getInt("status");
                                if (status == 1) {
                                    if (resultObject.has("uid_data")) {
                                        JSONObject uidObject = resultObject.getJSONObject("uid_data");
                                        Account account = new Account(uidObject);
                                        if (resultObject.has("sub_data")) {
                                            JSONObject subObject = resultObject.getJSONObject("sub_data");
                                            if (subObject.has("sub_status")) {
                                                int sub_status = subObject.getInt("sub_status");
                                                account.setSubscribed(sub_status == 1);
                                            }
                                            // The flag comes from sub_status when present,
                                            // otherwise it keeps what Account read from uid_data;
                                            // an unsubscribed account has its expiry set to 0.
                                            if (account.isSubscribed()) {
                                                if (subObject.has("end_expire_time")) {
                                                    long end_expire_time = subObject.getLong("end_expire_time");
                                                    account.setEndExpireTime(end_expire_time);
                                                }
                                            } else {
                                                account.setEndExpireTime(0);
                                            }
                                        }
                                        // The uid and raw uid_data are saved before the listener
                                        // is called, so UserManager already holds the current uid
                                        // when onResult runs.
                                        UserManager.getInstance().setCurrentUid(account.getUid());
                                        UserManager.getInstance().saveUserData(account.getUid(), uidObject);
                                        // told is set before the call, so if onResult throws, the
                                        // inner catch swallows it, no failure result follows, and
                                        // init_data is skipped.
                                        told = true;
                                        listener.onResult(1, account);
                                    }

                                    // Read even when uid_data is missing, in which case the
                                    // listener still gets 0 afterwards; its own try keeps a bad
                                    // init_data from reaching the outer handlers.
                                    if (resultObject.has("init_data")) {

                                        try {
                                            JSONObject initObject = resultObject.getJSONObject("init_data");
                                            NetControl.getInstance().config.parseFrom(initObject);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogManager.getInstance().logEvent(context, "req_app_init_data_fail");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!told) {
                    listener.onResult(0, null);
                }
            }
        }.start();
    }
}
