/*
 * Posts params to the report-order URL on a background thread, retrying empty replies, and then
 * calls the optional SuccessListener. The reply is parsed only to see whether status is present
 * and equal to 1. Every branch ends in onSuccess: an empty reply, a missing or other status, a
 * parse error and status 1. Only an exception outside the inner parse block, such as an
 * interrupted sleep or a null params, ends the thread without notifying.
 */
package app.init;

import android.content.Context;

import app.callback.SuccessListener;

import org.json.JSONObject;

import rapid.vpn.main.net.HttpClient;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.util.Logger;

public class StatusChecker {

    private static StatusChecker instance;

    private StatusChecker() {
    }

    public static StatusChecker getInstance() {
        if (instance == null) {
            instance =  new StatusChecker();
        }
        return instance;
    }

    // the listener is notified whatever the server answers
    public void checkStatus(final Context context, final JSONObject params, final SuccessListener listener) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String postRes = "";
                    // Up to three posts, sleeping 1000 ms after each null or empty reply, the
                    // third included.
                    for (int i = 0; i < 3; i++) {
                        postRes = HttpClient.post(ServerUrls.getInstance().getReportOrderUrl(), params.toString(), context);
                        Logger.info(postRes);
                        if (postRes == null || "".equals(postRes)) {
                            Thread.sleep(1000);
                        } else {
                            break;
                        }
                    }
                    if (postRes == null || "".equals(postRes)) {
                        if (listener != null) {
                            listener.onSuccess();
                        }
                        return;
                    }
                    try {
                        JSONObject resultObject =  new JSONObject(postRes);
                        if (resultObject.has("status")) {
                            int status = resultObject.getInt("status");
                            if (status != 1) {
                                if (listener != null) {
                                    listener.onSuccess();
                                }
                                return;
                            }
                        } else {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            return;
                        }

                    } catch (Exception e) {
                        // A reply that is not valid JSON falls through to the same onSuccess call
                        // as status 1.
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onSuccess();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.start();
    }
}
