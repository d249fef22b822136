/*
 * Built from one device_manager entry: it reads device_id, device_number, device_name and plat as
 * strings when present, keeps no fields, and catches any exception so construction does not fail.
 */
package app.model;

import org.json.JSONObject;

public class DeviceInfo {

    public DeviceInfo(JSONObject jsonObject) {
        try {
            if (jsonObject.has("device_id")) {
                jsonObject.getString("device_id");
            }

            if (jsonObject.has("device_number")) {
                jsonObject.getString("device_number");
            }
            if (jsonObject.has("device_name")) {
                jsonObject.getString("device_name");
            }
            if (jsonObject.has("plat")) {
                jsonObject.getString("plat");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
