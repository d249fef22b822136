/*
 * Keeps the signed-in uid and a JSON copy of each uid's data in the "user_data_file" preferences,
 * and rebuilds an Account from the current uid's copy. setCurrentUid and saveUserData write
 * separately, so getCurrentAccount finds an account only after both have run for the same uid.
 * Every access goes through prefs(), which yields null until SpeedyApplication.instance is set.
 * Until then writes are dropped and reads give null.
 */
package app.user;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.model.Account;
import rapid.vpn.main.SpeedyApplication;

/**
 * The signed-in account's store: the current uid and each uid's raw uid_data, kept in the
 * application's SharedPreferences. Nothing is kept before the application has started.
 */
public class UserManager {
    private static UserManager instance;

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = SpeedyApplication.instance;
        return context == null ? null : context.getSharedPreferences("user_data_file", Context.MODE_PRIVATE);
    }

    public void setCurrentUid(String uid) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // commit writes synchronously, so a read straight after this sees the new uid.
            sp.edit().putString("current_uid", uid).commit();
        }
    }

    public void saveUserData(String uid, JSONObject uidData) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            // uidData must not be null, because its toString runs outside any try. Each uid has
            // its own key: uid 42 is stored under "uid_data_42".
            sp.edit().putString("uid_data_" + uid, uidData.toString()).commit();
        }
    }

    /**
     * The current uid's saved uid_data as an Account, or null when none is saved.
     */
    public Account getCurrentAccount() {
        try {
            SharedPreferences sp = prefs();
            // With no preferences or no current uid this gives null without reading further. Saved
            // text that is not valid JSON, or that Account rejects, ends in the catch and also
            // gives null.
            String uid = sp == null ? null : sp.getString("current_uid", null);
            String data = uid == null ? null : sp.getString("uid_data_" + uid, null);
            return data == null ? null : new Account(new JSONObject(data));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
