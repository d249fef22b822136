/*
 * Sends two kinds of background requests, each on its own new thread: an account check whose
 * decoded reply can open an exit dialog, and an event-log upload that falls back to local storage
 * when the server does not confirm it. Both request bodies are filled with the shared device and
 * user fields by RequestParams.addCommonParams. Both take their target URLs from the ServerUrls
 * singleton. Both retry the HTTP send up to three times, stopping at the first non-empty reply.
 */
package rapid.vpn.main.net;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import rapid.vpn.main.control.ServerManager;
import rapid.vpn.main.logging.ServerLogStore;
import rapid.vpn.main.net.config.ServerUrls;
import rapid.vpn.main.util.Logger;
import rapid.vpn.main.util.PayloadDecoder;

public class AsyncRequester {
    /**
     * Returns at once and gives the caller no result, so showExitDialog is called from this worker
     * thread, not from the caller's thread.
     */
    public void checkAccountStatus(final Context context) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    JSONObject jSONObject = new JSONObject();
                    RequestParams.addCommonParams(context, jSONObject);
                    String response = "";
                    // Up to three attempts until a non-empty response arrives
                    for (int i = 0; i < 3; i++) {
                        // Each reply goes through PayloadDecoder.decode before the emptiness
                        // check, so a decoded result that is null or empty counts as a failed
                        // attempt and triggers another try.
                        response = PayloadDecoder.decode(HttpClient.send(ServerUrls.getInstance().getCheckIpUrl(), jSONObject.toString(), context));
                        if (response != null && !"".equals(response)) {
                            break;
                        }
                    }
                    if (response != null && !"".equals(response)) {
                        JSONObject responseJson = new JSONObject(response);
                        // Only a reply with a status field equal to 10001 acts. Any other status,
                        // a missing field or three empty replies leave nothing done, and a reply
                        // that is not valid JSON throws into the catch.
                        if (responseJson.has("status") && responseJson.getInt("status") == 10001) {
                            ServerManager.getInstance().showExitDialog();
                        }
                    }
                }
                catch (Exception e) {
                    // Any exception, including one from HttpClient.send or from parsing, ends the
                    // check silently apart from this stack trace.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void reportData(final Context context, final JSONArray reportData) {
        new Thread(){

            @Override
            public void run() {
                super.run();
                try {
                    JSONObject jSONObject = new JSONObject();
                    // The array is stored as is, and the same array is what saveLogs keeps if the
                    // upload is not confirmed.
                    jSONObject.put("data", reportData);
                    Locale locale;
                    // getLocales only exists from API 24 (N), so older releases fall back to the
                    // single locale field. The two parts join with a hyphen: "en" and "US" give
                    // "en-US", and an empty country gives "en-".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = context.getResources().getConfiguration().getLocales().get(0);
                    } else {
                        locale = context.getResources().getConfiguration().locale;
                    }
                    jSONObject.put("lang", locale.getLanguage() + "-" + locale.getCountry());
                    Logger.log("CommonLog---------------->" + reportData.toString());
                    RequestParams.addCommonParams(context, jSONObject);
                    String response = "";
                    for (int i = 0; i < 3; i++) {
                        // Unlike checkAccountStatus, this reply is parsed raw, without
                        // PayloadDecoder.
                        response = HttpClient.send(ServerUrls.getInstance().getEventUrl(), jSONObject.toString(), context);
                        if (response != null && !"".equals(response)) {
                            break;
                        }
                    }
                    if (!"".equals(response)) {
                        JSONObject responseJson = new JSONObject(response);
                        // Only status 1 returns early. Every other outcome, such as another
                        // status, a missing field, a parse error or an exception, falls through to
                        // saveLogs below.
                        if (responseJson.has("status") && responseJson.getInt("status") == 1) return;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                // Upload failed: keep the logs locally
                ServerLogStore.getInstance().saveLogs(reportData);
            }

        }.start();
    }
}
