/*
 * Buffers event records as one JSON array string in a private SharedPreferences file; each record
 * is a JSON object holding an event name and a time in milliseconds. addEvent takes out whatever
 * is buffered, appends the new record and passes the whole batch to AsyncRequester.reportData.
 * saveLogs merges a batch back into the buffer and skips records whose event and time both match
 * one already stored. The preferences come lazily from the application instance, and the buffer
 * methods are synchronized on the singleton.
 */
package rapid.vpn.main.logging;

import android.content.Context;
import android.content.SharedPreferences;

import rapid.vpn.main.SpeedyApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import rapid.vpn.main.net.AsyncRequester;

public class ServerLogStore {
    private SharedPreferences prefs = null;

    private static ServerLogStore instance;

    private ServerLogStore() {
    }

    /**
     * Scans the whole buffer for each record, so merging n records into m stored ones takes about
     * n times m comparisons. A record missing either key throws, and the catch logs it and skips
     * that record.
     */
    private synchronized void mergeEvent(JSONArray server, JSONObject jsonObject) {
        try {
            boolean isAdd = true;
            for (int i = 0; i < server.length(); i++) {
                JSONObject serverJsonObject = server.getJSONObject(i);
                if (serverJsonObject.getString("event").equals(jsonObject.getString("event")) && serverJsonObject.getLong("time") == jsonObject.getLong("time")) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd)
                server.put(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ServerLogStore getInstance() {
        if (instance == null) {
            instance = new ServerLogStore();
        }
        return instance;
    }

    public synchronized void clearLogs() {
        this.getPrefs().edit().putString("server_log_key", "").commit();
    }

    /**
     * Returns the buffered array and empties the buffer, so each stored record is handed out once.
     * An empty, missing or unparsable buffer gives a new empty array and leaves the stored string
     * as it was.
     */
    public synchronized JSONArray takeLogs() {
        try {
            String json = this.getPrefs().getString("server_log_key", "");
            if (!"".equals(json)) {
                JSONArray jsonLogs = new JSONArray(json);
                if (jsonLogs.length() > 0) {
                    clearLogs();
                    return jsonLogs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new JSONArray();
    }

    /**
     * Called by each buffer method, so the preferences are set up on first use even if initPrefs
     * was never called.
     */
    public SharedPreferences getPrefs() {
        if (prefs == null)
            initPrefs(null);
        return prefs;
    }

    // The preferences always come from the application instance; the argument is not used
    public void initPrefs(Context context) {
        // SpeedyApplication.instance must already be set when this runs.
        this.prefs = SpeedyApplication.instance.getSharedPreferences("server_log_file", Context.MODE_PRIVATE);
    }

    /**
     * When the buffer is empty, the batch is stored as it is with no duplicate check; otherwise
     * each record is merged in. A null batch with an empty buffer throws on toString, and the
     * catch handles it.
     */
    public synchronized void saveLogs(JSONArray logs) {
        try {
            String json = this.getPrefs().getString("server_log_key", "");
            if ("".equals(json)) {
                this.getPrefs().edit().putString("server_log_key", logs.toString()).commit();
            } else {
                JSONArray server = new JSONArray(json);
                if (logs != null && logs.length() > 0)
                    for (int i = 0; i < logs.length(); i++)
                        mergeEvent(server, logs.getJSONObject(i));

                this.getPrefs().edit().putString("server_log_key", server.toString()).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addEvent(Context activity, String name) {
        try {
            JSONObject object = new JSONObject();
            object.put("event", name);
            object.put("time", System.currentTimeMillis());

            // takeLogs empties the store, so any buffered records go out in one batch together
            // with the new one.
            JSONArray logs = takeLogs();
            if (logs == null)
                logs = new JSONArray();

            logs.put(object);
            new AsyncRequester().reportData(activity, logs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
