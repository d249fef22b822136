/*
 * Holds one user's uid, password and subscription flag, plus lists of linked accounts and devices
 * when the server sends them. The fields are filled from a server JSON object or set through
 * setters. The JSON constructor reads its fields in a fixed order inside one try block, so the
 * first exception keeps the fields set so far and leaves the rest at their defaults.
 * AppInitializer builds it from uid_data and may then override the subscription flag.
 */
package app.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Account {
    private String uid = "";
    private String password = "";
    private Boolean subscribed = false;
    /**
     * Both lists stay null, not empty, when their JSON arrays are absent or empty.
     */
    private ArrayList<Account> otherAccounts = null;
    private ArrayList<DeviceInfo> deviceManagers = null;

    public Account() {
    }

    public String getPassword() {
        return password;
    }

    public String getUid() {
        return uid;
    }

    public Boolean isSubscribed() {
        return subscribed;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setEmail(String email) {
    }

    public void setEndExpireTime(long endExpireTime) {
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }


    public Account(JSONObject jsonObject) {
        try {
            // uid is read whether or not it is present; a missing uid stops the parsing here
            jsonObject.has("uid");
            uid = jsonObject.getString("uid");

            if (jsonObject.has("password")) {
                password = jsonObject.getString("password");
            }

            if (jsonObject.has("email")) {
                jsonObject.getString("email");
            }

            if (jsonObject.has("sub_status")) {
                int status = jsonObject.getInt("sub_status");
                subscribed = (status == 1);
            }

            if (jsonObject.has("end_expire_time")) {
                // subscribed here is the value just taken from sub_status, so this check depends
                // on sub_status being read first.
                if (subscribed) {
                    jsonObject.getLong("end_expire_time");
                }
            }


            if (jsonObject.has("other_account")) {
                JSONArray otherAccountArray = jsonObject.getJSONArray("other_account");
                if (otherAccountArray != null && otherAccountArray.length() > 0) {
                    otherAccounts = new ArrayList<Account>();
                    // Each linked account keeps only its uid; an element that is not a JSON object
                    // throws and stops the parse, leaving device_manager unread.
                    for (int i = 0; i < otherAccountArray.length(); i++) {
                        Account otherAccount = new Account();
                        JSONObject subObject = otherAccountArray.getJSONObject(i);
                        if (subObject.has("uid")) {
                            otherAccount.setUid(subObject.getString("uid"));
                        }

                        if (subObject.has("email")) {
                            otherAccount.setEmail(subObject.getString("email"));
                        }

                        // is_vip is only checked for presence, its value is not used
                        subObject.has("is_vip");
                        otherAccounts.add(otherAccount);
                    }

                }
            }

            if (jsonObject.has("device_manager")) {
                JSONArray deviceArray = jsonObject.getJSONArray("device_manager");
                if (deviceArray != null && deviceArray.length() > 0) {
                    deviceManagers = new ArrayList<DeviceInfo>();
                    for (int i = 0; i < deviceArray.length(); i++) {
                        // One DeviceInfo per array element; DeviceInfo catches its own read
                        // errors, but getJSONObject on a non-object element throws here.
                        deviceManagers.add(new DeviceInfo(deviceArray.getJSONObject(i)));
                    }
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
