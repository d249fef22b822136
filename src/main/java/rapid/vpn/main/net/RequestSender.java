/*
 * A lazily created singleton that wraps HttpClient.send. Each method builds a body with one
 * RequestParams builder, posts it synchronously to the URL the caller passes in and returns the
 * raw reply. Any exception from the send becomes an empty string, so callers cannot tell a failure
 * from an empty reply.
 */
package rapid.vpn.main.net;

import android.content.Context;

import org.json.JSONObject;

public class RequestSender {
    private static RequestSender instance;

    private RequestSender() {
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object.
     */
    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    public String sendData(Context context, String data, String url) {
        String params = RequestParams.buildDataParams(context, data);
        try {
            return HttpClient.send(url, params, context);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String sendCallback(String url, Context context) {
        String params = RequestParams.buildCallbackParams(context);
        try {
            return HttpClient.send(url, params, context);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * addCommonParams writes the base fields into the caller's object before sending, so the
     * caller's object changes as a side effect.
     */
    public String sendWithJson(JSONObject jSONObject, String url, Context context) {
        String params = RequestParams.addCommonParams(context, jSONObject);
        try {
            return HttpClient.send(url, params, context);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public String sendConnect(String host, int id, String port, int connState, long time, String countryName, Context context, String url) {
        String params = RequestParams.buildConnectParams(context, host, id, port, connState, time, countryName);
        try {
            return HttpClient.send(url, params, context);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds the same body as sendData and differs only in its argument order.
     */
    public String sendHostData(String data, Context context, String url) {
        String params = RequestParams.buildDataParams(context, data);
        try {
            return HttpClient.send(url, params, context);
        }
        catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
